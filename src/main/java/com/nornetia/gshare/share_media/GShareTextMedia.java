package com.nornetia.gshare.share_media;

/**
 * 分享代码引擎支持的文本信息的媒体类型。
 * 
 */
public class GShareTextMedia extends GShareBaseMedia {
	/**
	 * Stays null until setText is called; null or empty text is not checked.
	 */
	private String m_strText = null;		// 需要分享的文本内容
	
	/**
	 * 构造函数。
	 */
	public GShareTextMedia() {
		setMediaName("文字");
	}
	
	/**
	 * 获取本次存储的分享内容中包含的文本。
	 * @return 需要分享的文本。
	 */
	public String getText() {
		return m_strText;
	}
	
	/**
	 * 设置本次存储的分享内容中包含的文本。
	 * @param strText 需要分享的文本。
	 */
	public void setText(String strText) {
		m_strText = strText;
	}
}
