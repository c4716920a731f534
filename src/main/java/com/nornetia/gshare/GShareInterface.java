/*
 * Routes share requests either to a per-platform vendor SDK engine or to the system share engine,
 * and feeds app ids into GSharePlatformConfig. doShareWithVendorSDK first asks
 * isSupportedShareWithVendorSDK, which needs a non-empty app id in the config and the vendor SDK
 * class on the classpath. If either is missing, the media is converted by
 * translateMediaFromSDKToPrimal and sent through doShareWithSystemPrimal. Engines are created
 * lazily, once per platform type, and cached in m_mapShareEngine, which onActivityResult forwards
 * results to. App ids come from the public setters, or from initChannelShareEnv, which downloads a
 * JSON config on a background thread and applies the entries for the current channel.
 */
package com.nornetia.gshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nornetia.gshare.GSharePlatformConfig.GShareQQPlatform;
import com.nornetia.gshare.GSharePlatformConfig.GShareSinaWBPlatform;
import com.nornetia.gshare.GSharePlatformConfig.GShareWeiXinPlatform;
import com.nornetia.gshare.listener.GShareListener;
import com.nornetia.gshare.qq.GShareQQEngine;
import com.nornetia.gshare.share_media.GShareBaseMedia;
import com.nornetia.gshare.share_media.GShareSystemPrimalImageMedia;
import com.nornetia.gshare.share_media.GShareTextMedia;
import com.nornetia.gshare.share_media.GShareVendorSDKImageMedia;
import com.nornetia.gshare.share_media.GShareVendorSDKMusicMedia;
import com.nornetia.gshare.share_media.GShareVendorSDKVideoMedia;
import com.nornetia.gshare.share_media.GShareWebMedia;
import com.nornetia.gshare.sina.GShareSinaWBEngine;
import com.nornetia.gshare.system_primal.GShareSystemPrimalEngine;
import com.nornetia.gshare.util.GShareBaseUtility;
import com.nornetia.gshare.util.GShareBitmapUtils;
import com.nornetia.gshare.weixin.GShareWXEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GShareInterface 
{
	/**
	 * Singleton; only the context given on the first getInstance call is ever stored.
	 */
	private static GShareInterface sm_shareInterface = null;
	/**
	 * Set once by the constructor and used for logging package info, building the temp image path
	 * and creating the system share engine.
	 */
	private static Context m_context = null;
	private static final String m_strVersion = "1.1.1.0";
	/**
	 * Engine cache filled by getShareEngine; only engines already created here receive
	 * onActivityResult.
	 */
	private final Map<GSharePlatformType, GShareBaseEngine> m_mapShareEngine = new HashMap<GSharePlatformType, GShareBaseEngine>();
	/**
	 * platform_id values in the cloud config, matched in initChannelShareEnv: 0 WeChat, 1 QQ, 2
	 * Sina Weibo.
	 */
	private final int WEIXIN_PLATFORM_LARGE_ASSORTMENT_TYPE = 0;
	private final int QQ_PLATFORM_LARGE_ASSORTMENT_TYPE = 1;
	private final int SINA_WB_PLATFORM_LARGE_ASSORTMENT_TYPE = 2;
	
	private GShareInterface(Context context)
	{
		super();
		GShareBaseUtility.doLogger("current share engine version name is:" + m_strVersion);
		m_context = context;
	}
	
	/**
	 * Creates the instance on the first call; the context argument of any later call is not used.
	 */
	static public GShareInterface getInstance(Context context)
	{
		if (sm_shareInterface == null)
		{
			sm_shareInterface = new GShareInterface(context);
		}
		
		return sm_shareInterface;
	}
	
	/**
	 * One entry of a channel's gshare_infos array. A missing platform_id leaves the int at 0,
	 * which initChannelShareEnv treats as WeChat.
	 */
	private class GShareChannelSharePlatformInfo
	{
		public int m_nPlatformID;
		public String m_strAppID;
	}
	
	/**
	 * Parsed channel; the list starts empty, so a channel without gshare_infos simply iterates
	 * over no entries.
	 */
	private class GShareChannelInfos
	{
		public String m_strChannelID;
		public String m_strPackageName;
		public List<GShareChannelSharePlatformInfo> m_lstSharePlatformsInfos;
		
		public GShareChannelInfos()
		{
			m_lstSharePlatformsInfos = new ArrayList<GShareChannelSharePlatformInfo>();
		}
	}
	
	/**
	 * Parses {channels_gshare_infos:[{channel_id, package_name, gshare_infos:[{platform_id,
	 * app_id}]}]} into a map keyed by channel_id. Absent or null fields are skipped and keep their
	 * defaults. A later channel with the same id replaces the earlier one. A JSONException (bad
	 * text, a non-object element, a non-numeric platform_id) is printed and the channels parsed so
	 * far are returned, so the result is partial or empty but never null.
	 */
	private Map<String, GShareChannelInfos> parseChannelsCloudConfig(String strConfigFile)
	{
		final Map<String, GShareChannelInfos> mapChannelsSharePlatformsInfos = new HashMap<String, GShareChannelInfos>();
		try
		{
			JSONObject jsonObject = new JSONObject(strConfigFile);
			if (!jsonObject.isNull("channels_gshare_infos"))
			{
				Object objectChannelsGShareInfos = jsonObject.get("channels_gshare_infos");
				// A value that is not an array is ignored, giving an empty map.
				if(objectChannelsGShareInfos instanceof JSONArray)
				{
					JSONArray jsonChannelsGShareInfos = (JSONArray)objectChannelsGShareInfos;
					for (int nChannelIndex = 0;  nChannelIndex < jsonChannelsGShareInfos.length();  nChannelIndex++)
					{
						GShareChannelInfos channelInfos = new GShareChannelInfos();
						
						JSONObject jsonObjectChannelInfo = jsonChannelsGShareInfos.getJSONObject(nChannelIndex);
						if (!jsonObjectChannelInfo.isNull("channel_id"))
						{
							channelInfos.m_strChannelID = jsonObjectChannelInfo.getString("channel_id");
						}
						
						if (!jsonObjectChannelInfo.isNull("package_name"))
						{
							channelInfos.m_strPackageName = jsonObjectChannelInfo.getString("package_name");
						}
						
						if (!jsonObjectChannelInfo.isNull("gshare_infos"))
						{
							Object objectGshareInfos = jsonObjectChannelInfo.get("gshare_infos");
							if (objectGshareInfos instanceof JSONArray)
							{
								JSONArray jsonGshareInfos = (JSONArray)objectGshareInfos;
								for (int nIndex = 0; nIndex < jsonGshareInfos.length(); nIndex++)
								{									
									JSONObject jsonPlatformInfo = jsonGshareInfos.getJSONObject(nIndex);
									GShareChannelSharePlatformInfo platformInfo = new GShareChannelSharePlatformInfo();
									
									if (!jsonPlatformInfo.isNull("platform_id"))
									{
										platformInfo.m_nPlatformID = jsonPlatformInfo.getInt("platform_id");
									}
									if (!jsonPlatformInfo.isNull("app_id"))
									{
										platformInfo.m_strAppID = jsonPlatformInfo.getString("app_id");										
									}
									channelInfos.m_lstSharePlatformsInfos.add(platformInfo);
								}
							}
						}
						
						// A channel without channel_id is stored under a null key, which HashMap
						// allows.
						mapChannelsSharePlatformsInfos.put(channelInfos.m_strChannelID, channelInfos);
					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return mapChannelsSharePlatformsInfos;
	}

	/**
	 * Converts vendor-SDK media into something the system share engine can send. Web, image, music
	 * and video media become a GShareSystemPrimalImageMedia carrying the description and one image
	 * file: the image itself for image media, the thumb otherwise. Text media passes through
	 * unchanged; null or any other media type returns null.
	 */
	private GShareBaseMedia translateMediaFromSDKToPrimal(GShareBaseMedia baseMedia)
	{
		GShareBaseMedia media = null;
		if (baseMedia != null)
		{						
			// Every conversion uses this one file name, so each call replaces the previous image;
			// deleting it first means that if the save writes nothing, no older image remains at
			// that path.
			String strPrimalImagePath = new StringBuilder(m_context.getExternalFilesDir(null).toString()).append("/gshare_primal_img_tmp.png").toString();
			File imageFile = new File(strPrimalImagePath);
			if(imageFile.exists())
			{
				imageFile.delete();
			}
			if (baseMedia instanceof GShareWebMedia)
			{
				media = new GShareSystemPrimalImageMedia();
				GShareBitmapUtils.saveBitmapFile(((GShareWebMedia)baseMedia).getThumb(), strPrimalImagePath);
				((GShareSystemPrimalImageMedia) media).setDescription(((GShareWebMedia) baseMedia).getDescription());
				((GShareSystemPrimalImageMedia) media).addMediaPath(strPrimalImagePath);
			}
			else if (baseMedia instanceof GShareTextMedia)
			{
				// Text needs no image file, so the same object is passed on.
				media = baseMedia;
			}
			else if (baseMedia instanceof GShareVendorSDKImageMedia)
			{
				media = new GShareSystemPrimalImageMedia();
				GShareBitmapUtils.saveBitmapFile(((GShareVendorSDKImageMedia)baseMedia).getImage(), strPrimalImagePath);
				((GShareSystemPrimalImageMedia) media).setDescription(((GShareVendorSDKImageMedia) baseMedia).getDescription());
				((GShareSystemPrimalImageMedia) media).addMediaPath(strPrimalImagePath);
			}
			else if (baseMedia instanceof GShareVendorSDKMusicMedia)
			{
				media = new GShareSystemPrimalImageMedia();
				GShareBitmapUtils.saveBitmapFile(((GShareVendorSDKMusicMedia)baseMedia).getThumb(), strPrimalImagePath);
				((GShareSystemPrimalImageMedia) media).setDescription(((GShareVendorSDKMusicMedia) baseMedia).getDescription());
				((GShareSystemPrimalImageMedia) media).addMediaPath(strPrimalImagePath);
			}
			else if (baseMedia instanceof GShareVendorSDKVideoMedia)
			{
				media = new GShareSystemPrimalImageMedia();
				GShareBitmapUtils.saveBitmapFile(((GShareVendorSDKVideoMedia)baseMedia).getThumb(), strPrimalImagePath);
				((GShareSystemPrimalImageMedia) media).setDescription(((GShareVendorSDKVideoMedia) baseMedia).getDescription());
				((GShareSystemPrimalImageMedia) media).addMediaPath(strPrimalImagePath);
			}
		}
		
		return media;	
	}
	
	/**
	 * Null media is reported to the listener, if there is one, and nothing is shared. Otherwise
	 * the platform goes either through its cached engine or, when unsupported, through the system
	 * share with converted media.
	 */
	public void doShareWithVendorSDK(Activity activity, GSharePlatformType platformType, GShareBaseMedia media, GShareListener listener)
	{		
		if (media == null) // if the media is null, we can't do anything.
		{
			GShareBaseUtility.doLogger("share error, because the share media is null.");
			if (listener != null)
			{
				listener.onError(platformType, "分享出错,因传入的Media为空.");
			}
		}
		else
		{
			if (!isSupportedShareWithVendorSDK(platformType)) // can not support specific vendor sdk share, so use system primal sdk share instead
			{
				GShareBaseUtility.doLogger("current app does not support sdk share, we will use the system primal share instead.");
				
				GShareBaseMedia mediaPrimal = translateMediaFromSDKToPrimal(media);
				// The converted media is null for types the converter does not handle;
				// doShareWithSystemPrimal then reports the null-media error.
				doShareWithSystemPrimal(activity, platformType, mediaPrimal, listener);
			}
			else
			{
				GShareBaseEngine shareEngine = getShareEngine(platformType);
				if (shareEngine != null)
				{
					// onCreate runs before every share, not only when the engine is first created,
					// so it receives the current config, including any app id set since.
					shareEngine.onCreate(m_context, GSharePlatformConfig.getPlatform(platformType));
					shareEngine.share(activity, media, listener);
				}
			}
		}
	}
	
	/**
	 * Unlike the vendor path, the null-media error is logged only when a listener is present.
	 * Non-null media goes to the shared GShareSystemPrimalEngine together with the platform type.
	 */
	public void doShareWithSystemPrimal(Activity activity, GSharePlatformType platformType, GShareBaseMedia media, GShareListener listener)
	{
		if (media == null) // if the media is null, we can't do anything.
		{
			if (listener != null)
			{
				GShareBaseUtility.doLogger("share error, because the share media is null.");
				listener.onError(platformType, "分享出错,因传入的Media为空.");
			}
		}
		else
		{
			GShareSystemPrimalEngine engine = GShareSystemPrimalEngine.getInstance(m_context);
			if (engine != null)
			{
				engine.share(activity, platformType, media, listener);
			}
		}
	}
	
	/**
	 * Each cached engine gets the result, including engines for other platforms; engines never
	 * requested through getShareEngine do not see it.
	 */
	public void onActivityResult(int nRequestCode, int nResultCode, Intent resultIntent)
	{
		Set<Entry<GSharePlatformType, GShareBaseEngine>> setMaps = m_mapShareEngine.entrySet();
		for (Entry<GSharePlatformType, GShareBaseEngine> entry : setMaps)
		{
			entry.getValue().onActivityResult(nRequestCode, nResultCode, resultIntent);
		}
	}
	
	/**
	 * Logs the package name, the signature value from GShareBaseUtility and the id when a context
	 * exists, then stores the id for both WeChat types. A null or empty id leaves the previous id
	 * in place.
	 */
	public void setWXAppID(String strAppID)
	{
		if (m_context != null)
		{
			String strOutLog = new StringBuilder("into setWXAppID API, current package name is:").append(m_context.getPackageName())
					.append(", app signature is: ").append(GShareBaseUtility.getSignatureMD5(m_context))
					.append(", WX app id is:").append(strAppID).toString();
			
			GShareBaseUtility.doLogger(strOutLog);
		}
		
		if (strAppID != null && !TextUtils.isEmpty(strAppID))
		{
			GSharePlatformConfig.setWeixin(strAppID);
		}
	}
	
	/**
	 * Same pattern as setWXAppID, but one id is stored for both QQ and QZone.
	 */
	public void setQQAppID(String strAppID)
	{
		if (m_context != null)
		{
			String strOutLog = new StringBuilder("into setQQAppID API, current package name is:").append(m_context.getPackageName())
					.append(", app signature is: ").append(GShareBaseUtility.getSignatureMD5(m_context))
					.append(", Tencent QQ app id is:").append(strAppID).toString();
			
			GShareBaseUtility.doLogger(strOutLog);
		}
		
		if (strAppID != null && !TextUtils.isEmpty(strAppID))
		{
			GSharePlatformConfig.setQQ(strAppID);
		}
	}
	
	/**
	 * Same pattern; the key is stored for Sina Weibo only.
	 */
	public void setSinaWBAppKey(String strAppKey)
	{
		if (m_context != null)
		{
			String strOutLog = new StringBuilder("into setSinaWBAppKey API, current package name is:").append(m_context.getPackageName())
					.append(", app signature is: ").append(GShareBaseUtility.getSignatureMD5(m_context))
					.append(", Sina weibo app key is:").append(strAppKey).toString();
			
			GShareBaseUtility.doLogger(strOutLog);
		}
		
		if (strAppKey != null && !TextUtils.isEmpty(strAppKey))
		{
			GSharePlatformConfig.setSinaWB(strAppKey);
		}
	}
	
	/**
	 * True only when the platform has a non-empty id or key in GSharePlatformConfig and
	 * GShareBaseUtility.isClassExist reports the vendor SDK class present. For example, WeChat
	 * with an id set but no IWXAPI class returns false, so doShareWithVendorSDK falls back to the
	 * system share.
	 */
	public boolean isSupportedShareWithVendorSDK(GSharePlatformType platformType)
	{
		boolean bIsSupported = false;
		GSharePlatformConfig.GSharePlatform platform = GSharePlatformConfig.getPlatform(platformType);
		if (platform == null)
		{
			bIsSupported = false;
		}
		else
		{
			String strAppID = null;
			// Each cast matches the config subclass that GSharePlatformConfig registers for these
			// types.
			switch (platformType) 
			{
			case WEIXIN_PLATFORM:
			case WEIXIN_CIRCLE_PLATFORM:
				strAppID = ((GShareWeiXinPlatform)platform).getAppID();
				if (strAppID == null || TextUtils.isEmpty(strAppID)) // app id is null can not support
				{
					bIsSupported = false;
					GShareBaseUtility.doLogger("the wechat app id is does not set.");
				}
				else
				{
					bIsSupported = GShareBaseUtility.isClassExist("com.tencent.mm.sdk.openapi.IWXAPI");
					GShareBaseUtility.doLogger("the com.tencent.mm.sdk.openapi.IWXAPI exist status is:" + bIsSupported);
				}
				break;
			case SINA_WB_PLATFORM:
				strAppID = ((GShareSinaWBPlatform)platform).getAppKey();
				if (strAppID == null || TextUtils.isEmpty(strAppID)) // app id is null can not support
				{
					GShareBaseUtility.doLogger("the sina weibo app id is does not set.");
					bIsSupported = false;
				}
				else
				{
					bIsSupported = GShareBaseUtility.isClassExist("com.sina.weibo.sdk.api.share.IWeiboShareAPI");
					GShareBaseUtility.doLogger("the com.sina.weibo.sdk.api.share.IWeiboShareAPI exist status is:" + bIsSupported);
				}
				break;
			case QQ_PLATFORM:
			case QZONE_PLATFORM:
				strAppID = ((GShareQQPlatform)platform).getAppID();
				if (strAppID == null || TextUtils.isEmpty(strAppID)) // app id is null can not support
				{
					GShareBaseUtility.doLogger("the qq app id is does not set.");
					bIsSupported = false;
				}
				else
				{
					bIsSupported = GShareBaseUtility.isClassExist("com.tencent.tauth.Tencent");
					GShareBaseUtility.doLogger("the com.tencent.tauth.Tencent exist status is:" + bIsSupported);
				}
				break;
			// Types without a case stay unsupported.
			default:
				break;
			}
		}
		return bIsSupported;
	}
	
	/**
	 * Creates the engine for a type on first request and caches it. WeChat friends and moments get
	 * separate GShareWXEngine instances, and QQ and QZone get separate GShareQQEngine instances; a
	 * type with no case returns null.
	 */
	public GShareBaseEngine getShareEngine(GSharePlatformType platformType)
	{
		if (m_mapShareEngine.get(platformType) == null)
		{
			switch (platformType) 
			{
			case WEIXIN_PLATFORM:
				m_mapShareEngine.put(platformType, new GShareWXEngine());
				break;
			case WEIXIN_CIRCLE_PLATFORM:
				m_mapShareEngine.put(platformType, new GShareWXEngine());
				break;
			case SINA_WB_PLATFORM:
				m_mapShareEngine.put(platformType, new GShareSinaWBEngine());		
				break;
			case QQ_PLATFORM:
				m_mapShareEngine.put(platformType, new GShareQQEngine());
				break;
			case QZONE_PLATFORM:
				m_mapShareEngine.put(platformType, new GShareQQEngine());
				break;
			default:
				break;
			}
		}
		
		return m_mapShareEngine.get(platformType);
	}
	
	/**
	 * Starts a new thread and returns at once, so the ids are not yet set on return, and shares
	 * started before the download finishes see the previous ids. The thread downloads the text at
	 * strCloudConfigUrl, parses it, looks up the channel id from
	 * GShareBaseUtility.getChannelID(context), and applies that channel's entries through the
	 * public setters. A failed or empty download, or an unknown channel, is only logged.
	 */
	public void initChannelShareEnv(final Context context, final String strCloudConfigUrl)
	{
		new Thread(new Runnable()
		{
			
			@Override
			public void run() 
			{
				String strConfigFile = GShareBaseUtility.downloadTxtFile(strCloudConfigUrl);
				if (strConfigFile != null && !TextUtils.isEmpty(strConfigFile))
				{
					GShareBaseUtility.doLogger("the cloud config file info is:" + strConfigFile);
					Map<String, GShareChannelInfos> mapChannelsInfos = parseChannelsCloudConfig(strConfigFile);
					String strChannelID = GShareBaseUtility.getChannelID(context);
					// Covers a missing channel id and a channel absent from the map alike, which
					// includes every case where parsing returned an empty map.
					if (strChannelID == null || TextUtils.isEmpty(strChannelID) || !mapChannelsInfos.containsKey(strChannelID))
					{
						GShareBaseUtility.doLogger("current channel is not exist in the share cloud config file.");
					}
					else
					{
						GShareChannelInfos channelInfos = mapChannelsInfos.get(strChannelID);
						for (GShareChannelSharePlatformInfo platformInfo : channelInfos.m_lstSharePlatformsInfos)
						{
							// Example: an entry {platform_id:1, app_id:X} calls setQQAppID(X),
							// which sets both QQ and QZone; a platform_id outside 0 to 2 is
							// ignored, and a null app_id is logged but not stored.
							switch (platformInfo.m_nPlatformID) 
							{
							case WEIXIN_PLATFORM_LARGE_ASSORTMENT_TYPE:
								GShareBaseUtility.doLogger("current channel wechat app id is:" + platformInfo.m_strAppID);
								setWXAppID(platformInfo.m_strAppID);
								break;
							case QQ_PLATFORM_LARGE_ASSORTMENT_TYPE:
								GShareBaseUtility.doLogger("current channel qq app id is:" + platformInfo.m_strAppID);
								setQQAppID(platformInfo.m_strAppID);
								break;
							case SINA_WB_PLATFORM_LARGE_ASSORTMENT_TYPE:
								GShareBaseUtility.doLogger("current channel sina weibo app id is:" + platformInfo.m_strAppID);
								setSinaWBAppKey(platformInfo.m_strAppID);
								break;
							default:
								break;
							}
						}
					}
				}
				else
				{
					GShareBaseUtility.doLogger("init with cloud config file failed, because the file download failed.");
				}
			}
		}).start();
	}
}
