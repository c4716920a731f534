package com.nornetia.gameplus.network.sdp;

/**
 * A file to download: its name, where it comes from and where it is saved.
 */
public class DownloadBean {
	public String name;
	public String url;
	public String savePath;

	public DownloadBean(String name, String url, String savePath) {
		this.name = name;
		this.url = url;
		this.savePath = savePath;
	}
}
