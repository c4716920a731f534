package com.nornetia.gshare.share_media;

/**
 * 系统分享中图片类型的媒体。
 * 
 */
public class GShareSystemPrimalImageMedia extends GShareSystemPrimalMedia {
	/**
	 * 构造函数。
	 */
	public GShareSystemPrimalImageMedia() {
		// The wildcard MIME type covers any image subtype; the name is a display label.
		super("image/*");
		setMediaName("图片");
	}
}
