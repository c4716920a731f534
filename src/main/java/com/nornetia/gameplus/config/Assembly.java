package com.nornetia.gameplus.config;

/**
 * The game's screen orientation, set by the pay entry and read by the pay pages.
 */
public class Assembly {
	public static boolean isPortrait = false;
}
