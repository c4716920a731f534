package com.nornetia.gameplus.utils;

/**
 * The channel (market) code that every request names; the channel sets it at initialisation.
 */
public class ManifestUtil {
	private static String marketCode = "";

	public static String getMarketCode() {
		return marketCode;
	}

	public static void setMarketCode(String code) {
		marketCode = code;
	}
}
