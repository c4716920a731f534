/*
 * Collects device identifiers and OS version strings from Android services. getImei(Context) and
 * getAndroidId cache their first good result in static fields. getImei(), createPushId and
 * getDeviceIdAndroidId reuse those cached values. The SIM, MAC and version getters read fresh
 * values on each call.
 */
package com.nornetia.gameplus.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.nornetia.gameplus.utils.security.MD5Util;

import java.util.Random;

public class IMEIUtil {
	private static String imei = null;
	private static String android_id = null;


	public static String getImei(Context act) {

		// Only a non-null IMEI is cached. A null from getDeviceId is returned as is, an exception
		// yields "", and both cases retry on the next call.
		if (imei != null) {
			return imei;
		}
		try {
			TelephonyManager telMgr = (TelephonyManager) act
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telMgr.getDeviceId();
			return imei;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static void initImei(Context act) {
		getImei(act);
	}

	public static String getImei() {
		if (imei == null) {
			return "";
		}
		return imei;
	}

	public static String getAndroidId(Context act) {
		if (android_id != null) {
			return android_id;
		}
		try {
			// A null setting becomes the literal string "null" through the concatenation, and that
			// string is cached.
			android_id = "" + Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
			return android_id;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static String getAndroidVersion(){
		return ""+Build.VERSION.SDK_INT;
	}

	public static String createPushId(Context act) {
		String uuid = MD5Util.md5(getImei(act) + getAndroidId(act));
		// With a time seed, calls within one millisecond produce the same number. The suffix, from
		// 0 to 999999, has no zero padding: 7 appends "7".
		Random rand = new Random(System.currentTimeMillis());
		int n = rand.nextInt(1000000);
		return uuid + n;
	}

	public static String getSimId(Context act) {
		String simId = "";
		try {
			TelephonyManager telMgr = (TelephonyManager) act
					.getSystemService(Context.TELEPHONY_SERVICE);
			simId = telMgr.getSimSerialNumber();
			if (simId == null) {
				simId = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return simId;
	}
	
	/*
	 * 获取设备id和android_id的组合
	 */
	public static String getDeviceIdAndroidId(Context act){
		return getImei(act) + "-" + getAndroidId(act);
	}
	
	/**
	 * 获取系统版本
	 * @return 
	 */
	public static String getOSVersion(){
		return Build.VERSION.RELEASE;
	}
	
	public static String getMac(Context act){
		String mac="";
		try {
			WifiManager wifi = (WifiManager) act.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			// Any failure here, including a null WifiInfo, is caught and "" is returned.
			mac=info.getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mac;
	}
}
