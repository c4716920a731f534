/*
 * A static facade that turns SDK account, login, activation, configuration, payment-result and
 * role-report calls into parameter maps and hands each one to GHomeHttp. Most methods throw
 * IllegalArgumentException on a null context, add the device id from IMEIUtil, and post through
 * GHomeHttp.postSecurity with the caller's callback passed straight through. A few adapt the reply
 * instead: activate, getAppConfiguration, getProductConfiguration, getTicket, logout and
 * reportRole wrap the callback and reshape the result. The class keeps no fields of its own; its
 * only lasting state is the SharedPreferences keys "KEY_ACTIVATOR_DEVICE_INFO" and "gl_initdata".
 */
package com.nornetia.gameplus.impl;

import android.content.Context;

import com.nornetia.gameplus.callback.Callback;
import com.nornetia.gameplus.callback.GetDataCallback;
import com.nornetia.gameplus.callback.HttpCallback;
import com.nornetia.gameplus.callback.HttpDefaultCallback;
import com.nornetia.gameplus.callback.ResultCallback;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.impl.object.AppConfigurationResponse;
import com.nornetia.gameplus.impl.object.CheckPayResultResponse;
import com.nornetia.gameplus.impl.object.CheckTokenResponse;
import com.nornetia.gameplus.impl.object.GeneralModel;
import com.nornetia.gameplus.impl.object.GetErrorCodeResponse;
import com.nornetia.gameplus.impl.object.GetTicketResponse;
import com.nornetia.gameplus.impl.object.LoginInfoModel;
import com.nornetia.gameplus.impl.object.ModifyExtendAccResponse;
import com.nornetia.gameplus.impl.object.ReportRoleResponse;
import com.nornetia.gameplus.impl.object.SmallAccountModel;
import com.nornetia.gameplus.utils.IMEIUtil;
import com.nornetia.gameplus.utils.JsonUtils;
import com.nornetia.gameplus.utils.LogIDUtil;
import com.nornetia.gameplus.utils.ManifestUtil;
import com.nornetia.gameplus.utils.PhoneInfoUtil;
import com.nornetia.gameplus.utils.SharedPreferencesUtil;
import com.nornetia.gameplus.utils.StringUtils;
import com.nornetia.gameplus.utils.log.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ServerApi {

	private static final String TAG = "ServerApi";

	/**
	 * Uploads device information only when a locally built fingerprint differs from the one stored
	 * after the last successful upload. The fingerprint looks like
	 * "deviceidAndroidid=D&androidId=A&model=M&systemVersion=S&deviceId=I&mac=C", and the callback
	 * always receives a map, either the server reply or a locally built success map.
	 */
	public static void activate(Object _tag, final Context _context, final Callback _callback) {
		// Only the context is required; _callback may be null, and every use of it below is
		// guarded.
		if (_context == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}

		// The HTTP callbacks write preferences through this application context rather than
		// through _context.
		final Context ctx = _context.getApplicationContext();

		final String storeDeviceInfo;
		final String sharedPreferencesValue = SharedPreferencesUtil
				.getSharedPreferencesValue(_context, "KEY_ACTIVATOR_DEVICE_INFO", "");
		// String concatenation turns a null id into the text "null" instead of leaving it null, so
		// deviceid and the fingerprint are never null.
		final String deviceid = "" + IMEIUtil.getDeviceIdAndroidId(_context);
		String tmpdeviceinfo = "deviceidAndroidid=" + deviceid;
		tmpdeviceinfo = tmpdeviceinfo + "&androidId=" + IMEIUtil.getAndroidId(_context);
		String infoJson = PhoneInfoUtil.getInfoJson(_context);
		// Only the JSONObject constructor can throw here, because optString falls back to "". A
		// bad or null infoJson therefore drops all four fields and keeps just the two id fields,
		// never only some of them.
		try {
			JSONObject jsonObject = new JSONObject(infoJson);
			tmpdeviceinfo = tmpdeviceinfo + "&model=" + jsonObject.optString("model", "");
			tmpdeviceinfo = tmpdeviceinfo + "&systemVersion=" + jsonObject.optString("systemVersion", "");
			tmpdeviceinfo = tmpdeviceinfo + "&deviceId=" + jsonObject.optString("deviceId", "");
			tmpdeviceinfo = tmpdeviceinfo + "&mac=" + jsonObject.optString("mac", "");
		} catch (Exception e) {
		}
		// tmpdeviceinfo is reassigned above, so the anonymous callbacks need this final copy to
		// capture.
		storeDeviceInfo = tmpdeviceinfo;
		Log.debug(TAG, tmpdeviceinfo);
		// The default "" can never equal a fingerprint, because a fingerprint starts with
		// "deviceidAndroidid=". The first call on a device therefore always uploads, and later
		// calls upload again only when some field has changed.
		if (!tmpdeviceinfo.equals(sharedPreferencesValue)) {
			Log.debug(TAG, "activate device, upload deviceinfo");
			final Map<String, String> params = new HashMap<String, String>();
			// The server gets the raw PhoneInfoUtil JSON plus the ids. The fingerprint string
			// itself is only ever kept locally for the comparison.
			params.put("data", infoJson);
			params.put("type", "android");
			params.put("androidId", IMEIUtil.getAndroidId(_context));
			params.put("deviceid", deviceid);
			GHomeHttp.post(_tag, _context, true, RequestConstant.getActiveUrl(), null, params,
					new HttpCallback() {

						@Override
						public void callback(int code, String message, Map<?, ?> data) {
							// The fingerprint is saved only on code 0, so after a failed upload
							// the next activate call will try again.
							if (code == 0) {
								SharedPreferencesUtil.setSharedPreferences(ctx,
										"KEY_ACTIVATOR_DEVICE_INFO", storeDeviceInfo);
								if (_callback != null) {
									_callback.callback(data);
								}
							} else {
								// There is exactly one retry. It sends the same map as the first
								// call.
								Log.debug(TAG, "activate device, upload deviceinfo again");
								GHomeHttp.post(_tag, _context, true, RequestConstant.getActiveUrl(),
										null, params, new HttpCallback() {

									@Override
									public void callback(int code2, String message2, Map<?, ?> dataMap) {
										// The retry saves the fingerprint on success exactly as
										// the first attempt does.
										if (code2 == 0) {
											SharedPreferencesUtil.setSharedPreferences(ctx,
													"KEY_ACTIVATOR_DEVICE_INFO",
													storeDeviceInfo);
											if (_callback != null) {
												_callback.callback(dataMap);
											}
										} else {
											// A failed retry still reaches the callback. Callback
											// receives only the map, not code2 or message2, so a
											// caller that needs the status must read it from the
											// map contents.
											if (_callback != null) {
												_callback.callback(dataMap);
											}
										}
									}
								});
							}
						}
					});
		} else {
			// This map stands in for a server reply when nothing has changed. "code" is the string
			// "0" and "data" is JSON text carrying result 1, so callers can treat it like a
			// successful reply without a network round trip.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("code", "0");
			map.put("message", "");
			map.put("data", "{\"result\" : 1,\"message\" : \"\u5df2\u6fc0\u6d3b\"}");
			if (_callback != null) {
				_callback.callback(map);
			}
		}
	}

	/**
	 * Sends the activation code through postSecurity; the raw reply goes to _callback unchanged.
	 */
	public static void activateCode(Object _tag, final Context _context, String activateCode,
			final HttpCallback _callback) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}

		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("activation", activateCode);
		GHomeHttp.postSecurity(_tag, _context, RequestConstant.getActivateCheckUrl(), requestData,
				_callback);
	}

	/**
	 * Pairs the stored autokey with the current device id, so the same key is sent together with
	 * whichever device is making the request.
	 */
	public static void autoLogin(Object _tag, final Context _context, String autoKey,
			final HttpDefaultCallback<LoginInfoModel> _callback) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("autokey", autoKey);
		String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		requestData.put("deviceid", deviceid);
		GHomeHttp.postSecurity(_tag, _context, RequestConstant.getAutoLoginUrl(), requestData,
				_callback);
	}

	/**
	 * isAlreadyHadTicket decides which field carries verifyCode. With true, it is sent as
	 * "outInfo"; with false, it is sent as "password" together with supportPic "2". For example,
	 * (false, "g1", "abc") posts checkCodeGuid=g1, password=abc, supportPic=2 plus deviceid.
	 */
	public static void checkCodeAuth(Object _tag, final Context _context, boolean isAlreadyHadTicket,
			String ticket, String verifyCode, final HttpDefaultCallback<LoginInfoModel> _callback) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("checkCodeGuid", ticket);
		String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		requestData.put("deviceid", deviceid);
		if (isAlreadyHadTicket) {
			requestData.put("outInfo", verifyCode);
		} else {
			requestData.put("password", verifyCode);
			requestData.put("supportPic", "2");
		}
		GHomeHttp.postSecurity(_tag, _context, RequestConstant.getCheckCodeAuthUrl(), requestData,
				_callback);
	}

	/**
	 * Builds the same map as checkCodeAuth; the two differ only in the URL they post to.
	 */
	public static void checkCodeLogin(Object _tag, final Context _context, boolean isAlreadyHadTicket,
			String ticket, String verifyCode, final HttpDefaultCallback<LoginInfoModel> _callback) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("checkCodeGuid", ticket);
		String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		requestData.put("deviceid", deviceid);
		if (isAlreadyHadTicket) {
			requestData.put("outInfo", verifyCode);
		} else {
			requestData.put("password", verifyCode);
			requestData.put("supportPic", "2");
		}
		GHomeHttp.postSecurity(_tag, _context, RequestConstant.getCheckCodeLoginUrl(), requestData,
				_callback);
	}

	/**
	 * The flag mapping here is not the same as in checkCodeAuth. true sends verifyCode as
	 * "outInfo" with supportPic "2", while false sends it as "checkCode" without supportPic.
	 * isSpeechPromptSMS becomes voiceMsg "1" or "0".
	 */
	public static void checkCodeSendSms(Object _tag, final Context _context, boolean isAlreadyHadTicket,
			String ticket, String verifyCode, String _phone, String scene, boolean isSpeechPromptSMS,
			final HttpDefaultCallback<GeneralModel> _callback) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("checkCodeGuid", ticket);
		requestData.put("phone", _phone);
		requestData.put("type", scene);
		String voiceMsg = (isSpeechPromptSMS ? "1" : "0");
		requestData.put("voiceMsg", voiceMsg);
		if (isAlreadyHadTicket) {
			requestData.put("outInfo", verifyCode);
			requestData.put("supportPic", "2");
		} else {
			requestData.put("checkCode", verifyCode);
		}
		GHomeHttp.postSecurity(_tag, _context, RequestConstant.getCheckCodeSendSmsUrl(),
				requestData, _callback);
	}

	/**
	 * Issues a GET with the order id as the single parameter; the final argument to get is passed
	 * as null.
	 */
	public static void checkPayResult(Object _tag, Context _context, String cpOrder,
			HttpDefaultCallback<CheckPayResultResponse> _handler) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("orderid", cpOrder);
		GHomeHttp.get(_tag, _context, RequestConstant.getPayResultUrlForOrderId(), param, _handler, null);
	}

	/**
	 * Posts with no extra parameter maps; both map arguments are null, so the request carries only
	 * what GHomeHttp adds itself.
	 */
	public static void checkToken(Object _tag, final Context context,
			final HttpDefaultCallback<CheckTokenResponse> _callback) {
		if (context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		GHomeHttp.post(_tag, context, RequestConstant.getCheckTokenUrl(), null, null, _callback);
	}

	/**
	 * Sends the device id alongside the ticket under the key "daoyu_ticket".
	 */
	public static void daoyuTicketlogin(Object _tag, final Context _context, String ticket,
			final HttpDefaultCallback<LoginInfoModel> _callback) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		Map<String, String> requestData = new HashMap<String, String>();

		requestData.put("deviceid",
				IMEIUtil.getDeviceIdAndroidId(_context));
		requestData.put("daoyu_ticket", ticket);
		GHomeHttp.postSecurity(_tag, _context, RequestConstant.getDaoyuTicketLogin(),
				requestData, _callback);
	}

	/**
	 * Posts the real-name details under the keys "idcard" and "name"; the reply is bound to
	 * LoginInfoModel by the callback type.
	 */
	public static void fillRealInfo(Object _tag, final Context context, String name, String idCard,
			final HttpDefaultCallback<LoginInfoModel> _callback) {
		if (context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("idcard", idCard);
		requestData.put("name", name);
		GHomeHttp.postSecurity(_tag, context, RequestConstant.getFillRealInfoUrl(), requestData,
				_callback);
	}
	
	/**
	 * Delivers at most one configuration per call when the cached value does not change in
	 * between. With a cached value, the cache is delivered at once and the server reply only
	 * refreshes "gl_initdata". With nothing cached, the server reply, or its failure, is
	 * delivered.
	 */
	public static void getAppConfiguration(Object _tag, final Context _context, 
			String channelCode, final HttpDefaultCallback<AppConfigurationResponse> _callback) {
		Log.debug(TAG, "getAppConfiguration channelCode = " + channelCode);
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("deviceid", deviceid);
		// This overload takes a GetDataCallback, so the reply arrives as the raw result string,
		// which is then stored and parsed by hand.
		GHomeHttp.postSecurity(_tag, _context, true, RequestConstant.getAppConfigurationUrl(), requestData, 
				new GetDataCallback() {

			@Override
			public void callback(int code, String message, String serverResult) {
				Log.debug(TAG, "getAppConfiguration Callback,code = " + code + ",message = " + message);
				// The cache is read again when the reply arrives, so this check reflects what is
				// stored at that moment, not at request time.
				String currentData = SharedPreferencesUtil
						.getSharedPreferencesValue(_context, "gl_initdata", "default");
				// A null or empty serverResult counts as a failure, so an empty reply never
				// overwrites a good cached configuration.
				if (code == 0 && serverResult != null && serverResult.length() > 0) {
					SharedPreferencesUtil.setSharedPreferences(_context, "gl_initdata", serverResult);
					// The string "default" is the sentinel for "nothing cached". The server result
					// is parsed and delivered only on a first run, because otherwise the caller
					// was already served from the cache.
					if (_callback != null && currentData.equals("default")) {
						AppConfigurationResponse 
								response = JsonUtils.bindData(serverResult, AppConfigurationResponse.class);
						_callback.callback(0, "", response);
					}
				} else {
					// Failures are reported only when there is no cache, because a caller with
					// cached data has already had a successful callback.
					if (_callback != null && currentData.equals("default")) {
						_callback.callback(code, message, null);
					}
				}				
			}
		});
		
		// A cached configuration is delivered right away; the server response only reaches the callback when nothing was cached
		String currentData = SharedPreferencesUtil
				.getSharedPreferencesValue(_context, "gl_initdata", "default");
		if (_callback != null && !currentData.equals("default")) {
			// The cached JSON is parsed again on every call; nothing parsed is kept in memory.
			AppConfigurationResponse 
					response = JsonUtils.bindData(currentData, AppConfigurationResponse.class);
			_callback.callback(0, "", response);
		}
	}
	

	/**
	 * Posts with no parameters and passes the raw HttpCallback through without validating its
	 * arguments.
	 */
	public static void getAreaConfiguration(Object _tag, final Context context,
			final HttpCallback _callback) {
		GHomeHttp.post(_tag, context, RequestConstant.getAreaConfigurationUrl(), null, null,
				_callback);
	}

	/**
	 * Uses GET with a fixed parameter set: app id, app version, market channel and the caller's
	 * platform, plus the support_html and support_type options. For example, platform "android"
	 * sends X-PLATFORM=android and support_type=1,2,3.
	 */
	public static void getErrorCodeList(Object _tag, Context _context,
			final String _platform, final HttpDefaultCallback<GetErrorCodeResponse> _callback) {
		Log.debug(TAG, "getErrorCodeUrl _platform = " + _platform);
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("X-APP-ID", Config.APP_ID);
		parameter.put("X-APP-VERSION", Config.APP_VERSION);
		parameter.put("X-CHANNEL", ManifestUtil.getMarketCode());
		parameter.put("X-PLATFORM", _platform);
		parameter.put("support_html", "1");
		parameter.put("support_type", "1,2,3");
		GHomeHttp.get(_tag, _context, RequestConstant.getErrorCodeUrl(), parameter, _callback);
	}

	/**
	 * Converts the map reply into the string form of GetDataCallback. The result is "" when the
	 * map or its "data" entry is null, otherwise the text of that entry.
	 */
	public static void getProductConfiguration(Object tag, Context context,
			final GetDataCallback _callback) {
		GHomeHttp.post(tag, context, RequestConstant.getProductConfigurationUrl(), null, null,
				new HttpCallback() {

					@Override
					public void callback(int code, String message, Map<?, ?> data) {
						// With a null _callback the reply is simply dropped; the request is still
						// sent.
						if (_callback != null) {
							String serverResult = "";
							// Both the map and its "data" entry are checked, so a failed call with
							// no data still yields "" rather than throwing.
							if (data != null && data.get("data") != null) {
								serverResult = data.get("data")
										.toString();
							}
							_callback.callback(code, message, serverResult);
						}
					}
				});
	}

	/**
	 * Requests a ticket for an app and area, and reshapes the typed reply into a plain string map
	 * for a ResultCallback.
	 */
	public static void getTicket(Object _tag, final Context _context, String appId,
			String areaId, final ResultCallback _callback) {
		if (_context == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("appid", appId);
		requestData.put("areaid", areaId);
		// seq is the current time in milliseconds, so two calls made at different moments send
		// different seq values.
		requestData.put("seq", "" + System.currentTimeMillis());
		GHomeHttp.postSecurity(_tag, _context, RequestConstant.getTicketUrl(), requestData,
				new HttpDefaultCallback<GetTicketResponse>() {

					@Override
					public void callback(int code, String message, GetTicketResponse httpModel) {
						// The result map is always non-null. It holds "ticket" only when code is 0
						// and a model was parsed; otherwise the callback receives an empty map
						// together with the failing code and message.
						Map<String, String> result = new HashMap<String, String>();
						if (code == 0 && httpModel != null) {
							result.put("ticket", httpModel.getTicket());
						}
						if (_callback != null) {
							_callback.callback(code, message, result);
						}
					}
				});
	}

	/**
	 * Logs in as a guest, keyed by the device.
	 */
	public static void guestLogin(Object _tag, Context _context,
			final HttpDefaultCallback<LoginInfoModel> _callback) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		Map<String, String> requestData = new HashMap<String, String>();
		String logId = LogIDUtil.id(_context);
		Log.debug(TAG, "guestLogin logid = " + logId);
		String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		// When IMEIUtil yields no device id, as judged by StringUtils.isNull, the LogIDUtil id is
		// sent in its place, so deviceid is filled from one of the two sources.
		deviceid = !StringUtils.isNull(deviceid) ? deviceid : logId;
		requestData.put("deviceid", deviceid);
		// supportAutoLogin is always "1" for guest logins.
		requestData.put("supportAutoLogin", "1");
		GHomeHttp.postSecurity(_tag, _context, RequestConstant.getGuestLoginUrl(), requestData,
				_callback);
	}

	/**
	 * Converts a guest account using the upgrade ticket; guestType is always "1".
	 */
	public static void guestUpgrade(Object _tag, final Context _context, String ticket, String guestId,
			String subDesc, final HttpDefaultCallback<LoginInfoModel> _callback) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("upgrade_ticket", ticket);
		requestData.put("guestId", guestId);
		requestData.put("guestType", "1");
		// subDesc is added only when it is non-empty, so an empty description leaves the key out
		// rather than sending "".
		if (subDesc != null && subDesc.length() > 0)
			requestData.put("subDesc", subDesc);

		String logId = LogIDUtil.id(_context);
		Log.debug(TAG, "guestUpgrade logid = " + logId);
		String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		// Uses the same LogIDUtil fallback as guestLogin when no device id is available.
		deviceid = !StringUtils.isNull(deviceid) ? deviceid : logId;
		requestData.put("deviceid", deviceid);
		GHomeHttp.postSecurity(_tag, _context, RequestConstant.getGuestUpgradeUrl(), requestData,
				_callback);
	} 

	public static void logout(Object tag, final Context context, String area,
			String autoKey, String userId, String logoutUserId, final ResultCallback _callback) {
		Log.debug(TAG, "logout");
		if (context == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		// An empty userId is replaced by logoutUserId. For example, userId "" and logoutUserId
		// "42" send user_id=42, while userId "7" sends 7 whatever logoutUserId is.
		userId = !userId.equals("") ? userId : logoutUserId;
		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("area", area);
		requestData.put("autokey", autoKey);
		requestData.put("user_id", userId);
		GHomeHttp.postSecurity(tag, context, RequestConstant.getLogoutUrl(), requestData,
				new GetDataCallback() {

					@Override
					public void callback(int code, String message, String data) {
						// The reply body is discarded and the callback always receives an empty
						// map, so callers learn only the code and message.
						Map<String, String> result = new HashMap<String, String>();
						if (_callback != null) {
							_callback.callback(code, message, result);
						}
					}
				});
	}

	/**
	 * Renames or describes an extended account; accName, accDesc and the device id are the whole
	 * request.
	 */
	public static void modifyExtendAcc(Object _tag, Context _context, String accName,
			String accDesc, HttpDefaultCallback<ModifyExtendAccResponse> _callback) {
		Log.debug(TAG, "modifyExtendAcc accName = " + accName + ",accDesc = " + accDesc);
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("accname", accName);
		requestData.put("accDesc", accDesc);
		requestData.put("deviceid", deviceid);
		GHomeHttp.postSecurity(_tag, _context, RequestConstant.modifyExtendAcc(), requestData,
				_callback);
	}

	/**
	 * Password check for a phone account. It differs from pwdLogin only by its URL and by the
	 * absence of the "flag" field.
	 */
	public static void pwdAuth(Object _tag, Context _context, String phone, String accountPwd,
			HttpDefaultCallback<LoginInfoModel> _callback) {
		Log.debug(TAG, "pwdAuth phone = " + phone);
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("phone", phone);
		requestData.put("password", accountPwd);
		requestData.put("deviceid", deviceid);
		requestData.put("supportPic", "2");
		GHomeHttp.postSecurity(_tag, _context, RequestConstant.getAuthUrl(), requestData, _callback);
	}

	/**
	 * Password login sends the same fields as pwdAuth plus flag "2".
	 */
	public static void pwdLogin(Object _tag, Context _context, String _phone, String _accountPwd,
			HttpDefaultCallback<LoginInfoModel> _callback) {
		Log.debug(TAG, "pwdLogin phone = " + _phone);
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("phone", _phone);
		requestData.put("password", _accountPwd);
		requestData.put("deviceid", deviceid);
		requestData.put("supportPic", "2");
		requestData.put("flag", "2");
		GHomeHttp.postSecurity(_tag, _context, RequestConstant.getLoginUrl(), requestData, _callback);
	}

	/**
	 * Looks up small accounts for userId; the reply is bound to SmallAccountModel by the callback
	 * type.
	 */
	public static void querySmallAccount(Object _tag, Context _context, String userId,
			HttpDefaultCallback<SmallAccountModel> _callback) {

		Log.debug(TAG, "querySmallAccount userId= " + userId);
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("userId", userId);
		requestData.put("deviceid", deviceid);
		GHomeHttp.postSecurity(_tag, _context, RequestConstant.querySmallAccount(), requestData,
				_callback);
	}

	/**
	 * Reports a role's name, level, source and area. The typed reply is not passed on.
	 */
	public static void reportRole(Object tag, Context ctx, String roleName, String level,
			String from, String areaId, final ResultCallback _callback) {
		if (ctx == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		Map<String, String> requestData = new HashMap<String, String>();

		requestData.put("roleName", roleName);
		requestData.put("level", level);
		requestData.put("from", from);
		requestData.put("areaId", areaId);
		GHomeHttp.postSecurity(tag, ctx, true, RequestConstant.getReportRoleUrl(), requestData,
				new HttpDefaultCallback<ReportRoleResponse>() {

					@Override
					public void callback(int code, String message, ReportRoleResponse data) {
						if (_callback != null) {
							// The third argument is always null here, unlike getTicket, which
							// passes an empty map, so a ResultCallback shared by both must handle
							// null.
							_callback.callback(code, message, null);
						}
					}
				});
	}

	/**
	 * Delegates entirely to GHomeHttp.reset; this class has no state of its own to clear.
	 */
	public static void reset() {
		GHomeHttp.reset();
	}

	/**
	 * Resets a password with an SMS code; the SMS code travels under the key "code", not "smscode"
	 * as in smsAuth and smsLogin.
	 */
	public static void resetPassword(Object _tag, Context _context, String _phone, String _passWord,
			String _smsCode, HttpCallback _callback) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		Map<String, String> requestData = new HashMap<String, String>();
		String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		requestData.put("deviceid", deviceid);
		requestData.put("password", _passWord);
		requestData.put("phone", _phone);
		requestData.put("code", _smsCode);
		GHomeHttp.postSecurity(_tag, _context, RequestConstant.getFindPasswordUrl(), requestData,
				_callback);

	}

	/**
	 * Requests an SMS or voice code for a phone and scene. supportPic is always "2", and voiceMsg
	 * is "1" or "0" from isSpeechPromptSMS.
	 */
	public static void sendSms(Object _tag, final Context _context, String _phone, String _scene,
			boolean isSpeechPromptSMS, final HttpDefaultCallback<GeneralModel> _callback) {

		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("phone", _phone);
		requestData.put("type", _scene);
		requestData.put("supportPic", "2");
		String voiceMsg = (isSpeechPromptSMS ? "1" : "0");
		requestData.put("voiceMsg", voiceMsg);

		IMEIUtil.getDeviceIdAndroidId(_context);
		GHomeHttp.postSecurity(_tag, _context, RequestConstant.getRequestSmsCodeUrl(), requestData,
				_callback);
	}

	/**
	 * Sets a new password for the device, optionally tied to an earlier auth ticket.
	 */
	public static void setPassword(Object _tag, final Context _context, String authTicket,
			String accountPwd, final HttpCallback _callback) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		Map<String, String> requestData = new HashMap<String, String>();
		String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		requestData.put("deviceid", deviceid);
		requestData.put("password", accountPwd);
		// authTicket is optional and only sent when present
		if (!StringUtils.isNull(authTicket))
			requestData.put("authTicket", authTicket);
		GHomeHttp.postSecurity(_tag, _context, RequestConstant.getSetPasswordUrl(), requestData,
				_callback);
	}

	/**
	 * Logs in to a small account; the autokey value is sent under the key "phone".
	 */
	public static void smallAccountLogin(Object _tag, Context _context, String autokey,
			HttpDefaultCallback<LoginInfoModel> _callback) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		Map<String, String> requestData = new HashMap<String, String>();
		String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		requestData.put("deviceid", deviceid);
		requestData.put("phone", autokey);
		GHomeHttp.postSecurity(_tag, _context, RequestConstant.smallAccountLogin(), requestData,
				_callback);
	}

	/**
	 * SMS-code check; its map is identical to smsLogin's and only the URL differs.
	 */
	public static void smsAuth(Object _tag, Context _context, String _phone, String _smsCode,
			HttpDefaultCallback<LoginInfoModel> _callback) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("phone", _phone);
		requestData.put("smscode", _smsCode);
		String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		requestData.put("deviceid", deviceid);
		GHomeHttp.postSecurity(_tag, _context, RequestConstant.smsAuth(), requestData, _callback);
	}

	/**
	 * SMS-code login with the same phone, smscode and deviceid fields as smsAuth.
	 */
	public static void smsLogin(Object _tag, Context _context, String _phone, String _smsCode,
			HttpDefaultCallback<LoginInfoModel> _callback) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("phone", _phone);
		requestData.put("smscode", _smsCode);
		String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		requestData.put("deviceid", deviceid);
		GHomeHttp.postSecurity(_tag, _context, RequestConstant.smsLogin(), requestData, _callback);
	}

	/**
	 * Third-party login sends only the company id and third-party ticket, without the device id
	 * that the other login calls add.
	 */
	public static void thirdlogin(Object _tag, final Context _context, String third_ticket,
			String company_id, final HttpDefaultCallback<LoginInfoModel> _callback) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("company_id", company_id);
		requestData.put("third_ticket", third_ticket);
		GHomeHttp.postSecurity(_tag, _context, RequestConstant.getThirdAccountTicketLogin(),
				requestData, _callback);
	}

	/**
	 * Downloads the file at the fixed Config.AGREEMENT_URL to downloadLocation and reports through
	 * _callback. Nothing here checks the arguments.
	 */
	public static void updateAgreement(Object _tag, final Context _context,
			String downloadLocation, final HttpCallback _callback) {
		GHomeHttp.download(_tag, _context, Config.AGREEMENT_URL, downloadLocation, _callback);
	}

	/**
	 * 上报用户所属的区和服
	 */
	public static void updateUserGameAreaInfo(Object _tag, final Context _context, String userId,
			String area, String group) {
		// Only the context is checked; there is no callback parameter, so callers get no result
		// from this report.
		if (_context == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		Map<String, String> body = new HashMap<String, String>();
		body.put("area", area);
		String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		body.put("deviceid", deviceid);
		body.put("userid", userId);
		// group is optional and is sent only when non-empty, while area, userid and deviceid are
		// always present.
		if (group != null && group.length() > 0) {
			body.put("group", group);
		}
		// The map goes in the position after a null argument, unlike the other post calls here,
		// which put null in both map positions; the handler below ignores code, message and data.
		GHomeHttp.post(_tag, _context, RequestConstant.getLoginAreaUrl(), null, body,
				new HttpCallback() {

			@Override
			public void callback(int code, String message, Map<?, ?> data) {

			}
		});
	}

}
