/*
 * Static helpers that read device facts from Build, Settings.Secure, TelephonyManager and
 * ConnectivityManager. getROMType matches the manufacturer name without regard to case to pick the
 * vendor push wrapper that applies. getDeviceID joins the IMEI and Android ID into one identifier.
 * getAndroidID, getImei, getDeviceManufacturer, getDeviceModel and GetNetworkType return an empty
 * string or "NONE" instead of null.
 */
package com.belvatro.sdgpushnotificationservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息：ROM类型、设备ID（MQTT客户端ID）、系统与网络信息
 */
public class GPushDeviceInfoMgr {
	public static final int ROM_TYPE_OTHER = 0;
	public static final int ROM_TYPE_XIAOMI = 1;
	public static final int ROM_TYPE_HUAWEI = 2;
	public static final int ROM_TYPE_MEIZU = 3;

	// rom类型：0 其它，1 小米，2 华为，3 魅族
	public static int getROMType() {
		// getDeviceManufacturer turns a null Build.MANUFACTURER into "", so equalsIgnoreCase
		// cannot throw here; "xiaomi" and "XIAOMI" both give ROM_TYPE_XIAOMI.
		String strManufacturer = getDeviceManufacturer();
		if (strManufacturer.equalsIgnoreCase("Xiaomi")) {
			return ROM_TYPE_XIAOMI;
		} else if (strManufacturer.equalsIgnoreCase("HUAWEI")) {
			return ROM_TYPE_HUAWEI;
		} else if (strManufacturer.equalsIgnoreCase("Meizu")) {
			return ROM_TYPE_MEIZU;
		}
		// Any other maker, including an empty name, falls through to ROM_TYPE_OTHER.
		return ROM_TYPE_OTHER;
	}

	// 设备ID：IMEI与ANDROID ID组合的MD5，同一设备上不变
	public static String getDeviceID(Context context) {
		try {
			// The IMEI comes first, then the Android ID; a missing part adds "", never the text
			// "null", to the hashed input.
			return GPushBaseUtility.EncoderByMd5(getImei(context) + getAndroidID(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When hashing throws, the raw joined IDs are returned, so the result then has a different
		// form from the hashed one.
		return getImei(context) + getAndroidID(context);
	}

	public static String getAndroidID(Context context) {
		try {
			String strAndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// Settings.Secure.getString can give null, which becomes "" below.
			if (strAndroidID != null) {
				return strAndroidID;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getImei(Context context) {
		try {
			TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId gives null when no device ID is available, and that null becomes ""
			// below.
			String strImei = telMgr.getDeviceId();
			if (strImei != null) {
				return strImei;
			}
		} catch (Exception e) {
			// no permission or no telephony: the device id rests on the android id alone
		}
		return "";
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceManufacturer() {
		return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
	}

	public static String getDeviceModel() {
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	// 网络类型：WIFI、MOBILE等，无网络时为NONE
	public static String GetNetworkType(Context context) {
		try {
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			// An active network whose isAvailable reports false is treated as no network.
			if (networkInfo != null && networkInfo.isAvailable()) {
				return networkInfo.getTypeName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "NONE";
	}
}
