package com.nornetia.gameplus.config;

/**
 * Set when the SDK runs without its own UI: requests then show no waiting dialog.
 */
public class Sandbox {
	public static boolean used = false;
}
