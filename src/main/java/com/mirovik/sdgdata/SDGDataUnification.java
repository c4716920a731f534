/*
 * Declares two static native methods, each implemented outside Java and returning a string.
 */
package com.mirovik.sdgdata;

public class SDGDataUnification {

	public static native String deviceId();
	public static native String clientId();
}
