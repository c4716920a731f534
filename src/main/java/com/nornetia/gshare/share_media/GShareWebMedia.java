package com.nornetia.gshare.share_media;

import android.graphics.Bitmap;

/**
 * 该类存储分享内容的网页分享。
 * 
 */
public class GShareWebMedia extends GShareBaseMedia {
	/**
	 * Unlike the other media types, this class sets no media name, so getMediaName returns null
	 * unless setMediaName is called.
	 */
	private String m_strTitle;				// 分享的网页的标题
	private String m_strDescription;		// 分享的网页的描述
	private String m_strWebPageUrl;			// 本次分享网页的链接
	/**
	 * This is the only media type GShareQQEngine accepts for QZone. The thumbnail is saved to a
	 * temporary file and sent as the share image.
	 */
	private Bitmap m_bmpThumb;				// 本次分享的缩略图数据
	
	/**
	 * 获取当前配置的对应网页的描述信息。
	 * @return 对应分享网页的描述信息。
	 */
	public String getDescription() {
		return m_strDescription;
	}
	
	/**
	 * 获取需要分享的缩略图数据。
	 * @return Bitmap形式的数据形式。
	 */
	public Bitmap getThumb() {
		return m_bmpThumb;
	}
	
	/**
	 * 获取网页的Title。
	 * @return 本次分享的网址的Title。
	 */
	public String getTitle() {
		return m_strTitle;
	}
	
	/**
	 * 获取当前配置的网页的共享链接。
	 * @return 网页的共享链接。
	 */
	public String getWebPageUrl(){
		return m_strWebPageUrl;
	}
	
	/**
	 * 设置对应的网页的描述信息。
	 * @param strDescription 描述信息。
	 */
	public void setDescription(String strDescription){
		m_strDescription = strDescription;
	}
	
	/**
	 * 设置需要分享的缩略图像。
	 * @param bitmap 本次分享的图像。
	 */
	public void setThumb(Bitmap bitmap) {
		m_bmpThumb = bitmap;
	}
	
	/**
	 * 设置网页的标题。
	 * @param strTitle 分享的网页的标题。
	 */
	public void setTitle(String strTitle) {
		m_strTitle = strTitle;
	}
	
	/**
	 * 设置网页的共享外链地址。
	 * @param strWebpageUrl 网页共享的外链地址。
	 */
	public void setWebPageUrl(String strWebpageUrl){
		m_strWebPageUrl = strWebpageUrl;
	}
}
