package com.nornetia.gshare.share_media;

/**
 * 系统分享中音频类型的媒体。
 * 
 */
public class GShareSystemPrimalMusicMedia extends GShareSystemPrimalMedia {
	/**
	 * 构造函数。
	 */
	public GShareSystemPrimalMusicMedia() {
		// The wildcard MIME type covers any audio subtype; the name is a display label.
		super("audio/*");
		setMediaName("音频");
	}
}
