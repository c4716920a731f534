package com.nornetia.gshare.share_media;

import android.graphics.Bitmap;

/**
 * 该类存储分享内容的视频分享。
 * 
 */
public class GShareVendorSDKVideoMedia extends GShareBaseMedia {
	/**
	 * GShareQQEngine does not accept this type and reports "shareMedia error" for it on both QQ
	 * and QZone.
	 */
	private String m_strTitle;				// 分享的视频的标题
	private String m_strDescription;		// 分享的视频的描述
	private String m_strVideoUrl;			// 本次分享视频的链接
	/**
	 * Every field stays null until its setter runs, and no getter substitutes a default value.
	 */
	private Bitmap m_bmpThumb;				// 本次分享的缩略图数据
	
	/**
	 * 构造函数。
	 */
	public GShareVendorSDKVideoMedia() {
		setMediaName("视频");
	}
	
	/**
	 * 获取当前配置的对应视频的描述信息。
	 * @return 对应分享视频的描述信息。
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
	 * 获取视频的Title。
	 * @return 本次分享的视频的Title。
	 */
	public String getTitle() {
		return m_strTitle;
	}
	
	/**
	 * 获取当前配置的视频的共享链接。
	 * @return 视频的共享链接。
	 */
	public String getVideoUrl(){
		return m_strVideoUrl;
	}
	
	/**
	 * 设置对应的视频的描述信息。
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
	 * 设置视频的标题。
	 * @param strTitle 分享的视频的标题。
	 */
	public void setTitle(String strTitle) {
		m_strTitle = strTitle;
	}
	
	/**
	 * 设置视频的共享外链地址。
	 * @param strVideoUrl 视频共享的外链地址。
	 */
	public void setVideoUrl(String strVideoUrl){
		m_strVideoUrl = strVideoUrl;
	}
}
