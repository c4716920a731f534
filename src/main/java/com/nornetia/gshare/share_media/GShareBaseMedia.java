package com.nornetia.gshare.share_media;

/**
 * 分享代码引擎执行的分享内容的基础虚基类。
 * 
 */
public class GShareBaseMedia {
	/**
	 * Stays null until setMediaName is called. Most subclasses set it in their constructors, but
	 * GShareWebMedia does not.
	 */
	private String m_strMediaName;
	
	/**
	 * 针对部分API(如：短信/彩信API中)需要的媒体信息名称。
	 * @return 媒体信息的名称。
	 */
	public String getMediaName() {
		return m_strMediaName;
	}
	
	/**
	 * 针对部分API(如：短信/彩信API中)需要的媒体信息名称。
	 * @param mediaName 媒体信息的名称。
	 */
	public void setMediaName(String mediaName) {
		this.m_strMediaName = mediaName;
	}
}
