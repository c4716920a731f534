package com.nornetia.gshare.share_media;

import android.graphics.Bitmap;

/**
 * 该类存储分享内容的音频分享。
 * 
 */
public class GShareVendorSDKMusicMedia extends GShareBaseMedia {
	private String m_strTitle;				// 分享的音乐的标题
	private String m_strDescription;		// 分享的音乐的描述
	/**
	 * GShareQQEngine sends this one URL both as the target link and as the audio link, so it must
	 * point at the audio itself.
	 */
	private String m_strMusicUrl;			// 本次分享音频的链接
	/**
	 * Saved to a temporary file and sent as the local image path. It stays null until setThumb is
	 * called.
	 */
	private Bitmap m_bmpThumb;				// 本次分享的缩略图数据
	
	/**
	 * 构造函数。
	 */
	public GShareVendorSDKMusicMedia() {
		setMediaName("音频");
	}
	
	/**
	 * 获取当前配置的对应音频的描述信息。
	 * @return 对应分享音频的描述信息。
	 */
	public String getDescription() {
		return m_strDescription;
	}
	
	/**
	 * 获取当前配置的音频的共享链接。
	 * @return 音频的共享链接。
	 */
	public String getMusicUrl(){
		return m_strMusicUrl;
	}
	
	/**
	 * 获取需要分享的缩略图数据。
	 * @return Bitmap形式的数据形式。
	 */
	public Bitmap getThumb() {
		return m_bmpThumb;
	}
	
	/**
	 * 获取音频的Title。
	 * @return 本次分享的音频的Title。
	 */
	public String getTitle() {
		return m_strTitle;
	}
	
	/**
	 * 设置对应的音频的描述信息。
	 * @param strDescription 描述信息。
	 */
	public void setDescription(String strDescription){
		m_strDescription = strDescription;
	}
	
	/**
	 * 设置音频的共享外链地址。
	 * @param strMusicUrl 音频共享的外链地址。
	 */
	public void setMusicUrl(String strMusicUrl){
		m_strMusicUrl = strMusicUrl;
	}
	
	/**
	 * 设置需要分享的缩略图像。
	 * @param bitmap 本次分享的图像。
	 */
	public void setThumb(Bitmap bitmap) {
		m_bmpThumb = bitmap;
	}
	
	/**
	 * 设置音频的标题。
	 * @param strTitle 分享的音频的标题。
	 */
	public void setTitle(String strTitle) {
		m_strTitle = strTitle;
	}
}
