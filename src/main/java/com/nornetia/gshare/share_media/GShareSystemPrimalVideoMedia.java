package com.nornetia.gshare.share_media;

/**
 * 系统分享中视频类型的媒体。
 * 
 */
public class GShareSystemPrimalVideoMedia extends GShareSystemPrimalMedia {
	/**
	 * 构造函数。
	 */
	public GShareSystemPrimalVideoMedia() {
		// The wildcard MIME type covers any video subtype; the name is a display label.
		super("video/*");
		setMediaName("视频");
	}
}
