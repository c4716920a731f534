/*
 * Holds the SDK version number as a single public string constant.
 */
package com.nornetia.gameplus;

/**
 * SDK版本号
 */
public class Version {
	public static final String VERSION = "4.0.0.10";
}
