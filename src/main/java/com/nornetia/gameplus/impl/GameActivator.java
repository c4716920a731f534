/*
 * Registers the device with the server: while the "active" preference is false, activate posts
 * signed device details and sends a signed activation request keyed by IMEI. A response whose data
 * is "1" goes to a main-looper handler that sets the flag, so later calls send nothing. The static
 * preferences and editor are created by activate before any request can reach the handler.
 */
package com.nornetia.gameplus.impl;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.util.IMEIUtil;
import com.nornetia.gameplus.util.SignUtil;
import com.nornetia.gameplus.utils.GLRequestExecutor;
import com.nornetia.gameplus.utils.PhoneInfoUtil;
import com.nornetia.gameplus.utils.StringUtils;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GameActivator {
	private static final int ACTIVATE_SUCCESS = 0;
	/**
	 * Set lazily from the first Activity passed to activate and reused by the handler to write the
	 * flag.
	 */
	private static SharedPreferences preferences;
	private static SharedPreferences.Editor editor;

	public static void activate(final Activity act) {
		if (preferences == null || editor == null) {
			preferences = act.getSharedPreferences("gamelive", 0);
			editor = preferences.edit();
		}
		// Defaults to false, so a fresh install or cleared app data triggers both requests.
		boolean active = preferences.getBoolean("active", false);
		if (!active) {
			// Each missing map value becomes an empty string, so each of the eleven JSON keys is
			// written even when the map lacks it.
			Map<String, String> map = PhoneInfoUtil.getInfo(act);
			JSONObject deviceInfo = new JSONObject();
			// Stays empty if building the JSON throws; the device-data post below only runs when
			// StringUtils.isNull returns false for this value.
			String dJson = "";
			try {
				String model = map.get("model");
				deviceInfo.put("model", "" + (model == null ? "" : model));
				String version = map.get("version");
				deviceInfo.put("systemVersion", "" + (version == null ? "" : version));
				String operator = map.get("operator");
				deviceInfo.put("merchant", "" + (operator == null ? "" : operator));
				String cpu = map.get("cpu");
				deviceInfo.put("cpu", "" + (cpu == null ? "" : cpu));
				String deviceId = map.get("deviceid");
				deviceInfo.put("deviceId", "" + (deviceId == null ? "" : deviceId));
				String storage = map.get("sdmaxmemory");
				deviceInfo.put("storage", "" + (storage == null ? "" : storage));
				String ram = map.get("ram");
				deviceInfo.put("ram", "" + (ram == null ? "" : ram));
				String metrics = map.get("metrics");
				deviceInfo.put("metrics", "" + (metrics == null ? "" : metrics));
				String phoneNumber = map.get("phonemum");
				deviceInfo.put("phoneNumber", "" + (phoneNumber == null ? "" : phoneNumber));
				String mac = map.get("mac");
				deviceInfo.put("mac", "" + (mac == null ? "" : mac));
				String ipAddress = map.get("ip");
				deviceInfo.put("ipAddress", "" + (ipAddress == null ? "" : ipAddress));
				dJson = deviceInfo.toString();
			} catch (Exception e) {

			}

			if (!StringUtils.isNull(dJson)) {
				LogDebugger.info("getMobileDatas dJson ", dJson);
				ArrayList<NameValuePair> formparams = new ArrayList<NameValuePair>(1);
				formparams.add(new BasicNameValuePair("type", "android"));
				formparams.add(new BasicNameValuePair("data", "" + dJson));
				// The signature covers the JSON text together with the platform string "android".
				String sign = SignUtil.sign(dJson, "android");
				formparams.add(new BasicNameValuePair("sign", "" + sign));
				// This request has no success handler, so its outcome never affects the active
				// flag.
				GLRequestExecutor.doAsync(new GLRequest(RequestConstant.getMobileDatas(), "post", formparams));
			}

			// Sent whether or not the device data was posted.
			String imei = IMEIUtil.getImei(act);
			String sign = SignUtil.sign(imei);
			GLRequestExecutor.doAsync(new GLRequest(RequestConstant.getActivateUri(imei, sign)) {

				@Override
				protected void onSuccess(Map<?, ?> map) {
					String data = (String) map.get("data");
					// Only the string "1" counts as activated; any other reply leaves the flag
					// false, so the next activate call repeats both requests.
					if ("1".equals(data)) {
						mHandler.sendMessage(mHandler.obtainMessage(ACTIVATE_SUCCESS));
					}
				}
			});

		}
	}

	// Persists the activated flag on the main thread once the server confirms activation
	private static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTIVATE_SUCCESS:
				// Writes through the editor created in activate; commit writes synchronously on
				// the main thread.
				editor.putBoolean("active", true);
				editor.commit();
				break;
			}
		};
	};

}
