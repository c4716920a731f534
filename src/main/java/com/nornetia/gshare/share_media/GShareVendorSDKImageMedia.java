package com.nornetia.gshare.share_media;

import android.graphics.Bitmap;

/**
 * 第三方SDK分享的图片类型媒体。
 * 
 */
public class GShareVendorSDKImageMedia extends GShareBaseMedia {
	private String m_strTitle;				// 分享的图片的标题
	private String m_strDescription;		// 分享的图片的描述
	/**
	 * GShareQQEngine writes only this bitmap to its temporary file and sends the path; it never
	 * reads the title or description of this type.
	 */
	private Bitmap m_bmpImage = null;		// 分享图片的数据
	
	/**
	 * 构造函数。
	 */
	public GShareVendorSDKImageMedia() {
		setMediaName("图片");
	}
	
	/**
	 * 获得目前的图片的描述。
	 * @return 图片的描述。
	 */
	public String getDescription() {
		return m_strDescription;
	}

	/**
	 * 获取需要分享的图像数据。
	 * @return Bitmap形式的数据形式。
	 */
	public Bitmap getImage() {
		return m_bmpImage;
	}
	
	/**
	 * 获取图片的Title。
	 * @return 图片的Title。
	 */
	public String getTitle() {
		return m_strTitle;
	}
	
	/**
	 * 设置图片的描述。
	 * @param strDescription 分享的图片描述。
	 */
	public void setDescription(String strDescription) {
		m_strDescription = strDescription;
	}
	
	/**
	 * 设置需要分享的图像。
	 * @param bitmap 本次分享的图像。
	 */
	public void setImage(Bitmap bitmap) {
		m_bmpImage = bitmap;
	}
	
	/**
	 * 设置图片的标题。
	 * @param strTitle 分享的图片的标题。
	 */
	public void setTitle(String strTitle) {
		m_strTitle = strTitle;
	}
}
