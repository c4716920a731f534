/*
 * Reads and writes single string values in one private SharedPreferences file that every caller
 * shares.
 */
package com.nornetia.gameplus.utils;

import android.content.Context;

/**
 * String values kept in the SDK's own preferences file.
 */
public class SharedPreferencesUtil {
	private static final String NAME = "gameplus";

	public static String getSharedPreferencesValue(Context context, String key, String defValue) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void setSharedPreferences(Context context, String key, String value) {
		// commit writes to disk before it returns, unlike apply.
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
