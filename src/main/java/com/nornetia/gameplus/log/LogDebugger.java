/*
 * Forwards debug lines from the channel SDK to the SDK's Log under a fixed tag, and info lines
 * under the caller's tag.
 */
package com.nornetia.gameplus.log;

import com.nornetia.gameplus.utils.log.Log;

/**
 * Debug lines of the channel SDK.
 */
public class LogDebugger {
	private static final String TAG = "LogDebugger";

	public static void println(String msg) {
		Log.debug(TAG, msg);
	}

	public static void info(String tag, String msg) {
		Log.info(tag, msg);
	}
}
