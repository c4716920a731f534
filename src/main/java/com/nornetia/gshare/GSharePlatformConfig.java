/*
 * Holds a static registry with one config object per share platform type, filled in the static
 * initializer and read through getPlatform. Each entry carries its type, a platform name and a
 * related app name; the WeChat, QQ and Sina Weibo subclasses add a mutable app id or key.
 * setWeixin writes one id into both WeChat types, setQQ into QQ and QZone. GShareInterface reads
 * these ids and casts by platform type, so each type must stay mapped to its matching subclass.
 */
package com.nornetia.gshare;

import java.util.HashMap;
import java.util.Map;

public class GSharePlatformConfig
{	
	/**
	 * Base config; the type and names are set at construction and have no setters.
	 */
	public static class GSharePlatform 
	{
		private final GSharePlatformType m_platformType;
		private String m_strPlatformName = null;
		private String m_strRelatedAppName = null;
		public GSharePlatform(GSharePlatformType platformType, String strPlatformName, String strRelatedAppName)
		{
			m_platformType = platformType;
			m_strPlatformName = strPlatformName;
			m_strRelatedAppName = strRelatedAppName;
		}
		
		public String getPlatformName()
		{
			return m_strPlatformName;
		}
		
		public GSharePlatformType getPlatformType()
		{
			return m_platformType;
		}

		public String getRelatedAppName() 
		{
			return m_strRelatedAppName;
		}
	}
	
	public static class GShareWeiXinPlatform extends GSharePlatform
	{
		/**
		 * Null until setWeixin stores an id; while it is null or empty, the vendor SDK path is
		 * reported unsupported.
		 */
		private String m_strAppID = null;
		
		public GShareWeiXinPlatform(GSharePlatformType platformType, String strPlatformName, String strRelatedAppName)
		{
			super(platformType, strPlatformName, strRelatedAppName);
		}
		
		public String getAppID() {
			return m_strAppID;
		}
		public void setAppID(String strAppID) {
			this.m_strAppID = strAppID;
		}

	}
	
	public static class GShareSinaWBPlatform extends GSharePlatform
	{
		/**
		 * Null until setSinaWB stores a key; a null or empty key makes Sina Weibo fall back to the
		 * system share.
		 */
		private String m_strAppKey = null;

		public GShareSinaWBPlatform(GSharePlatformType platformType, String strPlatformName, String strRelatedAppName)
		{
			super(platformType, strPlatformName, strRelatedAppName);
		}
		
		public String getAppKey() {
			return m_strAppKey;
		}
		public void setAppKey(String strAppKey) {
			this.m_strAppKey = strAppKey;
		}

	}
	
	public static class GShareQQPlatform extends GSharePlatform
	{
		private String m_strAppID = null;
		
		public GShareQQPlatform(GSharePlatformType platformType, String strPlatformName, String strRelatedAppName)
		{
			super(platformType, strPlatformName, strRelatedAppName);
		}
		
		public String getAppID() {
			return m_strAppID;
		}
		public void setAppID(String strAppID) {
			this.m_strAppID = strAppID;
		}

	}
	
    /**
     * Filled once when the class loads and never shrunk; entries change only through the setters
     * below. A type not put here makes getPlatform return null.
     */
    private static Map<GSharePlatformType, GSharePlatform> sm_mapShareConfigs =
        new HashMap<GSharePlatformType, GSharePlatform>();

	static
	{
		// Both WeChat entries share one related app name, while QZone uses its own name as its
		// related app name, unlike QQ.
		String strWeiXinPlatformNameBig = "微信";
	    sm_mapShareConfigs.put(GSharePlatformType.WEIXIN_PLATFORM, 
	    		new GShareWeiXinPlatform(GSharePlatformType.WEIXIN_PLATFORM, "微信好友", strWeiXinPlatformNameBig));
	    sm_mapShareConfigs.put(GSharePlatformType.WEIXIN_CIRCLE_PLATFORM, 
	    		new GShareWeiXinPlatform(GSharePlatformType.WEIXIN_CIRCLE_PLATFORM, "微信朋友圈", strWeiXinPlatformNameBig));
	    
	    String strQQPlatformNameBig = "腾讯QQ";
	    sm_mapShareConfigs.put(GSharePlatformType.QQ_PLATFORM, new GShareQQPlatform(GSharePlatformType.QQ_PLATFORM, "QQ好友", strQQPlatformNameBig));
	    sm_mapShareConfigs.put(GSharePlatformType.QZONE_PLATFORM, new GShareQQPlatform(GSharePlatformType.QZONE_PLATFORM, "QQ空间", "QQ空间"));
	    
	    sm_mapShareConfigs.put(GSharePlatformType.SINA_WB_PLATFORM
	    		, new GShareSinaWBPlatform(GSharePlatformType.SINA_WB_PLATFORM, "新浪微博", "新浪微博"));
	}

	/**
	 * Returns the shared mutable instance, so ids set later are visible to every holder; null for
	 * an unregistered type.
	 */
	public static GSharePlatform getPlatform(GSharePlatformType platformType)
	{
		return sm_mapShareConfigs.get(platformType);
	}

	/**
	 * Both casts rely on QQ and QZone being registered as GShareQQPlatform in the static block.
	 */
	public static void setQQ(String appId)
	{
		((GShareQQPlatform) sm_mapShareConfigs.get(GSharePlatformType.QQ_PLATFORM)).setAppID(appId);
		((GShareQQPlatform) sm_mapShareConfigs.get(GSharePlatformType.QZONE_PLATFORM)).setAppID(appId);
	}

	public static void setSinaWB(String appKey)
	{
		((GShareSinaWBPlatform) sm_mapShareConfigs.get(GSharePlatformType.SINA_WB_PLATFORM)).setAppKey(appKey);
	}

	/**
	 * Both casts rely on the two WeChat types being registered as GShareWeiXinPlatform.
	 */
	public static void setWeixin(String appId)
	{
		((GShareWeiXinPlatform) sm_mapShareConfigs.get(GSharePlatformType.WEIXIN_PLATFORM)).setAppID(appId);
		((GShareWeiXinPlatform) sm_mapShareConfigs.get(GSharePlatformType.WEIXIN_CIRCLE_PLATFORM)).setAppID(appId);
	}
}
