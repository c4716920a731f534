/*
 * Sends the SDK's HTTP requests and routes each reply to one of three callback styles: an
 * AbstractHttpCallback that gets Gson-parsed data, an HttpCallback that gets the reply map, or a
 * GetDataCallback that gets the data string. get and the plain post overloads send sorted
 * key=value parameters with a common header set. postSecurity first runs handshake to obtain
 * Config.RANDOM_KEY and Config.TOKEN, then signs and 3DES-encrypts its parameters with that key
 * and decrypts the reply data with it. The key, the token, the in-flight handshake flag, the queue
 * of waiting callbacks and the reset counters are static, so every caller shares one session. A
 * reply that reaches onFailedResponse with code "18" discards the key and token, so the next
 * secure call handshakes again.
 */
package com.nornetia.gameplus.impl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;

import com.nornetia.gameplus.callback.AbstractHttpCallback;
import com.nornetia.gameplus.callback.Callback;
import com.nornetia.gameplus.callback.GetDataCallback;
import com.nornetia.gameplus.callback.HttpCallback;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.config.Sandbox;
import com.nornetia.gameplus.dialog.WaitingDialog;
import com.google.gson.JsonSyntaxException;
import com.nornetia.gameplus.utils.EncoderUtil;
import com.nornetia.gameplus.utils.GLRequestExecutor;
import com.nornetia.gameplus.utils.GLRequestSingleExecutor;
import com.nornetia.gameplus.utils.IMEIUtil;
import com.nornetia.gameplus.utils.JsonUtils;
import com.nornetia.gameplus.utils.ManifestUtil;
import com.nornetia.gameplus.utils.RandomUtil;
import com.nornetia.gameplus.utils.ResourceFinder;
import com.nornetia.gameplus.utils.StringUtils;
import com.nornetia.gameplus.utils.gson.GsonUtil;
import com.nornetia.gameplus.utils.log.Log;
import com.nornetia.gameplus.utils.network.GLDownloadRequest;
import com.nornetia.gameplus.utils.network.GLGetRequest;
import com.nornetia.gameplus.utils.network.GLPostRequest;
import com.nornetia.gameplus.utils.network.Http;
import com.nornetia.gameplus.utils.security.DESUtil;
import com.nornetia.gameplus.utils.security.MD5Util;
import com.nornetia.gameplus.utils.security.RSAUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

public class GHomeHttp {
	
	private static String TAG = "GHomeHttp";
	
	private static String RANDOM_KEY = "";
	private static String TOKEN = "";
	
	/**
	 * True while a handshake is in flight. Later callers of handshake are queued in
	 * requestCallback instead of starting a second exchange, and onShakeHandCallback clears it.
	 */
	private static boolean shakeHanding = false;
	/**
	 * Holds callbacks that arrived during an in-flight handshake. onShakeHandCallback passes each
	 * of them the same reply map, in insertion order, and then empties the list.
	 */
	private static List<Callback> requestCallback = new LinkedList<Callback>();
	
	/**
	 * Counts every call of resetSecureKey. The two counters below split that total by cause:
	 * reset() for the user, and failed handshakes or code "18" replies for errors.
	 * getResetkeyCount returns all three.
	 */
	private static int resetkey_count = 0;
	private static int resetkey_byuser_count = 0;
	/**
	 * Only ever increases. Once it is above zero, every later handshake adds reason=1 to its
	 * encrypted parameters.
	 */
	private static int resetkey_byerror_count = 0;
	


	public static void cancel(Object tag) {
		Http.cancel(tag);
	}

	/**
	 * Treats the device as an emulator when the SensorManager has no default gravity sensor.
	 * getDeviceType calls this once and caches the answer.
	 */
	private static boolean checkSimulator(Context context) {
		 
		boolean isEmulator = false ;
		
		SensorManager mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
		
		if (sensor == null) {
			 isEmulator = true ;
			 Log.debug(TAG, "checkSimulator true");
		}else{
			isEmulator = false ;
			Log.debug(TAG, "checkSimulator false");
		}

		return isEmulator ;
	}

	/**
	 * Downloads url into the app's private file named fileStreamName, resolved by
	 * getFileStreamPath. The callback gets the request's status on failure and 0 on success, with
	 * an empty message and null data either way.
	 */
	public static void download(Object tag, Context context, String url, String fileStreamName, final HttpCallback callback){

		GLRequestExecutor.doAsync(new GLDownloadRequest(url, context.getFileStreamPath(fileStreamName)) {
			
			@Override
			protected void onFailure(int status, Map<?, ?> map) {
				Log.debug(TAG, "download failure!!!!!!!!!!!");
				if (callback != null) {
					callback.callback(status, "", null);
				}
			}
			@Override
			protected void onSuccess(int status, Map<?, ?> map) {
				Log.debug(TAG, "download success!!!!!!!!!!!");
				if (callback != null) {
					callback.callback(0, "", null);
				}
			}
		});
	}

	/**
	 * Typed-callback GET. It passes a null HttpCallback, so replies go only to objectCallback.
	 */
	public static <T> void get(Object tag, Context context, String url, Map<String, String> params, AbstractHttpCallback<T> callback) {
		get(tag, context, url, params, callback, null);
	}

	/**
	 * Builds the query string from params. sortParamsMap drops empty values and lowercases the
	 * keys, and getHttpRequestStr joins the pairs in key order. For example, {B:"2", a:"1", c:""}
	 * gives url?a=<encoded 1>&b=<encoded 2>. Nothing is appended when no parameters remain.
	 */
	public static <T> void get(Object tag, final Context context, String url, Map<String, String> params, final AbstractHttpCallback<T> objectCallback, final HttpCallback callback) {
		
		TreeMap<String, String> treeMap = sortParamsMap(params);
		String getUrl = "";
		if (treeMap != null) {
			getUrl = getHttpRequestStr(treeMap);
		}
		if (getUrl != null && getUrl.length()>0) {
			url = url + "?" + getUrl;
		}
		
		// The waiting dialog is skipped in sandbox mode. Both callbacks below hide it under the
		// same test, so show and hide stay paired.
		if(!Sandbox.used)
		{
			WaitingDialog.showUI(context, ResourceFinder.getStyleId(context, Config.loginStyle));
		}
		
		// Headers are built at call time, so X-TOKEN carries whatever Config.TOKEN holds now.
		// Plain GET does not run a handshake first.
		final GLGetRequest request = new GLGetRequest(context, getRequestCommonHeader(context), url) {
			
			@Override
			protected void onSuccess(int status, Map<?, ?> map) {
				if(!Sandbox.used) WaitingDialog.hideUI(context);
				onSuccessResponse(status, map, objectCallback, callback);
			}
			
			@Override
			protected void onFailure(Map<?, ?> map) {
				if(!Sandbox.used) WaitingDialog.hideUI(context);
				// On transport failure, a code present in the map is passed on to the caller. With
				// no map or no code, the caller gets -10869601 instead.
				onFailedResponse(false, map, objectCallback, callback, null, "-10869601");
			}
		};
		GLRequestExecutor.doAsync(request);
	}

	public static void get(Object tag, Context context, String url, Map<String, String> params, HttpCallback callback) {

		get(tag, context, url, params, null, callback);
	}

	/**
	 * A Config.DEVICE_TYPE of -1 means the value is not yet computed. The first call runs
	 * checkSimulator and stores 1 when there is no gravity sensor, or 0 otherwise, and every later
	 * header reuses that stored value.
	 */
	private static int getDeviceType(Context context) {
		
		if (Config.DEVICE_TYPE != -1) {
			return Config.DEVICE_TYPE;
		}else {
			Config.DEVICE_TYPE = checkSimulator(context)?1:0;
			return Config.DEVICE_TYPE;
		}
	}

	/**
	 * Joins the already sorted map into key=value&... with EncoderUtil-encoded values, then
	 * 3DES-encrypts the result with key. If encryption throws, the body becomes an empty string,
	 * and postSecurity still sends it.
	 */
	private static String getHttpPostStr(String key, TreeMap<String, String> treeMap) {
		StringBuilder postParams = new StringBuilder();
		
		for (Entry<String, String> entry : treeMap.entrySet()) {
			if (!TextUtils.isEmpty(entry.getValue())) {
				String translateParam = entry.getKey();
				String translateValue = entry.getValue();
				postParams.append(translateParam).append("=").append(EncoderUtil.encode(translateValue)).append("&");
			}
		}
		
		String dataStr=postParams.toString();
		// Strips the trailing '&'. A map with no non-empty values leaves an empty string, which
		// still goes to encryption.
		if (dataStr.length()>0) {
			dataStr = dataStr.substring(0, dataStr.length()-1);
		}
		try {
			dataStr = DESUtil.des3encrypt(dataStr, key);
		} catch (Exception e) {
			dataStr = "";
			e.printStackTrace();
		}
		return dataStr;
	}
	
	/**
	 * Walks the TreeMap in ascending key order, skips empty values, encodes each value (but not
	 * the key) with EncoderUtil, and removes the trailing '&'.
	 */
	private static String getHttpRequestStr(TreeMap<String, String> treeMap) {
		StringBuilder getParams = new StringBuilder();
		for (Entry<String, String> entry : treeMap.entrySet()) {
			if (!TextUtils.isEmpty(entry.getValue())) {
				String translateParam = entry.getKey();
				String translateValue = entry.getValue();
				getParams.append(translateParam).append("=").append(EncoderUtil.encode(translateValue)).append("&");
			}
		}
		String getUrl=getParams.toString();
		if (getUrl.length()>0) {
			getUrl = getUrl.substring(0, getUrl.length()-1);
		}
		return getUrl;
	}
	
	/**
	 * Returns a fresh map on every call, so callers can add to it. Values are read from Config
	 * when the request is built, so the token sent is the one current at that moment. X-DeviceType
	 * comes from the cached getDeviceType.
	 */
	private static Map<String, String> getRequestCommonHeader(Context context) {
		
		Map<String, String> header = new HashMap<String, String>();
		header.put("X-APP-ID", Config.APP_ID);
		header.put("X-Channel", ManifestUtil.getMarketCode());
		header.put("X-TOKEN", Config.TOKEN);
		header.put("X-APP-VERSION", Config.APP_VERSION);
		header.put("X-SDK-VERSION", Config.SDK_VERSION);
		header.put("X-CHANNEL-INFO", Config.CHANNEL_SDK_VERSION);
		header.put("X-HTTP-ENGINE", Config.GAME_ENGINE);
		header.put("X-AREA", Config.AREA_ID);
		header.put("X-PROMOTERID", Config.PROMOTERID);
		header.put("HTTP_X_FLOW_ID", Config.FLOW_ID);
		header.put("X-DEVICEID", IMEIUtil.getDeviceIdAndroidId(context));
		header.put("X-DeviceType", String.valueOf(getDeviceType(context)));
		// X-GROUPID is sent only when a group id is set. The length test requires that
		// Config.GROUP_ID is not null.
		if (Config.GROUP_ID.length()>0) {
			header.put("X-GROUPID", Config.GROUP_ID);
		}
		return header;
	}
	
	/**
	 * Returns a new array on each call, in this order: all resets, resets through reset(), resets
	 * after errors.
	 */
	public static int[] getResetkeyCount() {
		return new int[]{resetkey_count,resetkey_byuser_count,resetkey_byerror_count};
	}

	/**
	 * Parses data into the callback's declared type with Gson. A blank data string, a JSON syntax
	 * error and a null parse result all end in one failure callback with code -10869602 and its
	 * mapped message. So a null result only ever arrives with that code.
	 */
	private static <T> void handleResponse(int status, String message, String data, AbstractHttpCallback<T> callback) {
		
		Log.debug(TAG, "result = " + data);
		
		if (data != null && !TextUtils.isEmpty(data.trim())) {
			try {
				// 提取T的泛型类型
				Type type = callback.getGenericType();
				
				if(type instanceof ParameterizedType) {
					
				}
				// T is erased at runtime, so the concrete Type taken from the callback instance is
				// what lets GsonUtil build the right object.
				T result = GsonUtil.fromJson(data, type);
				if (result == null) {
					throw new JsonSyntaxException("Error format.");
				}
				callback.callback(status, message, result);
			} catch (JsonSyntaxException e) {
				Log.error(TAG, e.getMessage());
				e.printStackTrace();
				callback.callback(Integer.valueOf("-10869602"), ErrorCodeUtil.getMessageByErrorCode("-10869602",""), null);
			}
		} else {
			callback.callback(Integer.valueOf("-10869602"), ErrorCodeUtil.getMessageByErrorCode("-10869602",""), null);
		}
	}

	/**
	 * Ensures a session key and token exist before a secure request. If both Config.RANDOM_KEY and
	 * Config.TOKEN are set, it answers at once with code 0. Otherwise it starts one exchange, or
	 * queues the callback if one is already running. The exchange is two requests: fetch a public
	 * key, then send the encrypted random key and get back the token.
	 */
	private static void handshake(final Context context, final Callback callback){
		
		Log.debug(TAG, "handshake");
		
		// onShakeHandCallback invokes callback unconditionally, so a null is rejected up front.
		if (context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		if (StringUtils.isNull(Config.RANDOM_KEY) || StringUtils.isNull(Config.TOKEN)) {
			
			Log.debug(TAG, "shakeHanding");
			
			// A handshake is already in flight, so this callback will receive the same reply map
			// once that handshake finishes.
			if (shakeHanding) {
				
				requestCallback.add(callback);
				
			}else {
				Log.debug(TAG, "shakeHanding now...");
				shakeHanding = true;
				// A fresh random key is generated and the token cleared before the exchange. The
				// key the server receives is therefore the one later used to decrypt the token,
				// sign requests and encrypt bodies.
				resetSecureKey();
				
				final Map<String, String> result = new HashMap<String, String>();
				result.put("code", "1");
				result.put("message", "");
				result.put("data", "");
								
				Log.debug(TAG, "handshake getPublicKey");
				
				// Step one asks for the public key. The common header sent here carries the empty
				// token that resetSecureKey has just set.
				GLRequestExecutor.doAsync(new GLPostRequest(context, getRequestCommonHeader(context), RequestConstant.getPublickeyUrl(), "", "") {
					
					@Override
					protected void onSuccess(int status, Map<?, ?> map) {
						
						// Only code "0" proceeds. The data field is a JSON string whose "key"
						// field holds the public key.
						if (map!=null && map.get("code")!=null && "0".equals(map.get("code"))) {
														
							String publicKey = JsonUtils.getValue((String) map.get("data"), "key");
							String deviceid = IMEIUtil.getDeviceIdAndroidId(context);
							
							String paramsStr = "randkey="+EncoderUtil.encode(Config.RANDOM_KEY);
							paramsStr +="&deviceid="+EncoderUtil.encode(deviceid);
							// After any error-driven reset, the server is sent reason=1 along with
							// the key.
							if (resetkey_byerror_count>0) {
								paramsStr +="&reason=1";
							}
							// The random key and the device id travel RSA-encrypted under the
							// server's public key.
							String	postData = RSAUtil.rsaEncrypt(paramsStr, publicKey);
							
							Log.info("RSA", "keykey " + publicKey);
							Log.info("RSA", "randkey generated");
							Log.info("RSA", "deviceid " + deviceid);
							
							GLRequestSingleExecutor.doAsync(new GLPostRequest(context, getRequestCommonHeader(context), RequestConstant.getHandShakeUrl(), postData, "") {

								@Override
								protected void onFailure(Map<?, ?> map) {
									// Each failure path in this exchange does three things: it
									// raises the error counter, throws away the key, and answers
									// the caller and every queued waiter with the failure map.
									// That map's code is missing or not "0", so postSecurity
									// reports an error instead of sending.
									resetkey_byerror_count++;
									resetSecureKey();
									onShakeHandCallback(callback, map);
								}
								
								@Override
								protected void onSuccess(int status, Map<?, ?> map) {
									if (map!=null && map.get("code")!=null && "0".equals(map.get("code"))) {
										
										String data = (String) map.get("data");
										
										try {
											
											// The token comes back 3DES-encrypted with the random
											// key. Its "token" field becomes Config.TOKEN, which
											// later headers send as X-TOKEN.
											String token = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
											Config.TOKEN = JsonUtils.getValue(token, "token");
											
											Map<String, String> result = new HashMap<String, String>();
											result.put("code", "0");
											result.put("message", "");
											result.put("data", "{\"token\" : "+ Config.TOKEN +"}");
											
											Log.info(TAG, "TOKEN received");
											
											onShakeHandCallback(callback, map);
										} catch (Exception e) {
											// On a decrypt error, Config.TOKEN stays empty, but
											// waiters still get the code "0" map and send their
											// requests. Because the token is empty, the next
											// postSecurity will handshake again.
											e.printStackTrace();
											onShakeHandCallback(callback, map);
										}
									}else {
										resetkey_byerror_count++;
										resetSecureKey();
										onShakeHandCallback(callback, map);
									}
								}

							});
							
						}else {
							resetkey_byerror_count++;
							resetSecureKey();
							onShakeHandCallback(callback, map);
						}

					}
					
					@Override
					protected void onFailure(Map<?, ?> map) {
						resetkey_byerror_count++;
						resetSecureKey();
						onShakeHandCallback(callback, map);
					}
				});
			}
		}else {
			// Key and token are both present, so the reply comes synchronously with code 0 and
			// postSecurity continues within this call.
			Map<String, String> result = new HashMap<String, String>();
			result.put("code", "0");
			result.put("message", "");
			result.put("data", "{\"token\" : "+ Config.TOKEN +"}");
			callback.callback(result);
		}

	}

	/**
	 * Delivers a failure to at most one callback, chosen in the order typed, map, data string. The
	 * GetDataCallback gets an empty string rather than null. status must parse as an int because
	 * of Integer.valueOf.
	 */
	private static <T> void onFailedCallback(String status, String message, AbstractHttpCallback<T> objectCallback, HttpCallback httpCallback, GetDataCallback getDataCallback) {
		
		if (objectCallback != null) {
			objectCallback.callback(Integer.valueOf(status), ErrorCodeUtil.getMessageByErrorCode(status, message), null);
		} else if (httpCallback != null) {
			httpCallback.callback(Integer.valueOf(status), ErrorCodeUtil.getMessageByErrorCode(status, message), null);
		} else if (getDataCallback != null) {
			getDataCallback.callback(Integer.valueOf(status), ErrorCodeUtil.getMessageByErrorCode(status, message), "");
		}
	}

	/**
	 * Returns false only when isRetry is set and the code is "18". In that case the key has been
	 * reset and no callback has fired, so the caller must resend. Code "18" always resets the key,
	 * with or without retry. Every other path reports to a callback and returns true.
	 */
	private static <T> boolean onFailedResponse(boolean isRetry, Map<?, ?> map, final AbstractHttpCallback<T> objectCallback, final HttpCallback httpCallback, final GetDataCallback getDataCallback, String defaultCode) {

		if (map!=null && map.get("code")!=null) {
			String status = (String) map.get("code");
			if ("18".equals(status)) {
				resetkey_byerror_count++;
				resetSecureKey();
				if (isRetry) {
					return false;
				}
			}
			
			// The server's message takes priority. Without one, the text mapped from defaultCode
			// is used.
			String message = (String) map.get("message");
			if (message == null) {
				message = ErrorCodeUtil.getMessageByErrorCode(defaultCode, "");
			}
			
			onFailedCallback(status, message, objectCallback, httpCallback, getDataCallback);
			
		}else {
			
			// With no map or no code, defaultCode is reported with an empty message, which
			// ErrorCodeUtil maps to text.
			onFailedCallback(defaultCode, "", objectCallback, httpCallback, getDataCallback);
		}
		
		return true;
	}

	/**
	 * Parses a GET body into a map with JsonUtils. Code "0" hands the whole map to the callback
	 * with status 0. An unparsable body or any other code goes through onFailedResponse with
	 * -10869602.
	 */
	private static void onGetResponse(String data, HttpCallback callback) {
		
		Log.debug(TAG, "onGetResponse");
		
		Map<?, ?> map = JsonUtils.bindDataToModel(data);
		
		/**
		 * GET请求返回的数据既Map
		 */
		if (map==null) {
			onFailedResponse(false, map, null, callback, null, "-10869602");
		}else {
			
			String code = (String) map.get("code");
			
			if (code.equals("0")) {
				if (callback != null) {
					callback.callback(0, "", map);
				}
				
			}else {
				onFailedResponse(false, map, null, callback, null, "-10869602");
			}
		}
	}

	/**
	 * Clears the in-flight flag first, so a secure request started from inside a callback can
	 * begin its own handshake. It then answers the caller that started the handshake and every
	 * queued waiter with the same map, and empties the queue.
	 */
	private static void onShakeHandCallback(Callback callback,Map<?, ?> map) {
		
		shakeHanding = false;
		callback.callback(map);
		
		for (int i=0; i<requestCallback.size(); i++) {
			
			Callback tempCallback = requestCallback.get(i);
			if (tempCallback != null) {
				tempCallback.callback(map);
			}
		}
		requestCallback.clear();
	}
	
	/**
	 * Used by postSecurity, whose data has already been decrypted. A non-zero status has its
	 * message replaced by the ErrorCodeUtil text for that status, with the server message (or "")
	 * passed along. The reply then goes to the first non-null callback: typed parsing, the raw
	 * map, or the decrypted string.
	 */
	private static <T> void onSuccessResponse(int status, String message, Map<?, ?> map, String data, AbstractHttpCallback<T> objectCallback, HttpCallback httpCallback, GetDataCallback getDataCallback) {

		if (status != 0) {
			if (message == null) {
				message = "";
			}
			message = ErrorCodeUtil.getMessageByErrorCode(status+"", message);
		}
		
		if (objectCallback != null) {
			
			handleResponse(status, message, data, objectCallback);
			
		}else if (httpCallback != null) {
			
			httpCallback.callback(status, message, map);
		
		} else if (getDataCallback != null) {
			
			getDataCallback.callback(status, message, data);
		}
	}

	/**
	 * Used by get. Only a map whose code is "0" counts as success. A typed callback then gets the
	 * data field parsed, and otherwise the HttpCallback gets the whole map. If there is a typed
	 * callback but no data and no HttpCallback, nothing is called.
	 */
	private static <T> void onSuccessResponse(int status, Map<?, ?> map, AbstractHttpCallback<T> objectCallback, HttpCallback httpCallback) {

		if (map==null || map.get("code")==null) {
			onFailedResponse(false, map, objectCallback, httpCallback, null, "-10869602");
			return;
		}

		String code = (String) map.get("code");
		if (!code.equals("0")) {
			
			onFailedResponse(false, map, objectCallback, httpCallback, null, "-10869602");

		} else {
			
			if (map.get("data")!=null && objectCallback!=null) {
				
				handleResponse(status, "", (String) map.get("data"), objectCallback);
				
			}else if (httpCallback != null) {
				
				httpCallback.callback(status, "", map);
			}
		}
	}

	public static  <T> void post(Object tag, Context context, String url, String data, final HttpCallback httpCallback){
		
		post(tag, context, url, null, data, null, httpCallback, false);
	}

	/**
	 * Core of the plain POST overloads. data is sent as given, unencrypted, with an empty sign
	 * argument. Caller headers are merged over the common ones, so a caller key replaces the
	 * default of the same name. background suppresses the waiting dialog.
	 */
	private static  <T> void post(Object tag, final Context context, String url, Map<String, String> header, String data, final AbstractHttpCallback<T> objectCallback, final HttpCallback httpCallback, final boolean background){

		Log.debug(TAG, "post url = " + url);
		
		if (!background) {
			if(!Sandbox.used)
			{
				WaitingDialog.showUI(context, ResourceFinder.getStyleId(context, Config.loginStyle));
			}
		}
		
		Map<String, String> headers = getRequestCommonHeader(context);
		if (header != null) {
			headers.putAll(header);
		}
		GLRequestExecutor.doAsync(new GLPostRequest(context, headers, url, data, "") {

			@Override
			protected void onSuccess(int status, Map<?, ?> map) {
				
				if (!background) {
					WaitingDialog.hideUI(context);
				}
				
				// Follows the same rule as the four-argument onSuccessResponse: code "0" means
				// success, and then either the data field is parsed for a typed callback or the
				// whole map goes to the HttpCallback.
				if (map!=null && map.get("code")!=null && "0".equals(map.get("code"))) {
					if (map.get("data")!=null && objectCallback!=null) {
						
						handleResponse(status, "", (String) map.get("data"), objectCallback);
						
					}else if (httpCallback != null) {
						
						httpCallback.callback(status, "", map);
					}
				}else {
					
					onFailedResponse(false, map, objectCallback, httpCallback, null, "-10869602");
				}
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				if (!background) {
					WaitingDialog.hideUI(context);
				}
				onFailedResponse(false, map, objectCallback, httpCallback, null, "-10869601");
			}
		});
	}

	public static <T> void post(Object tag, Context context, String url, Map<String, String> header, Map<String, String> params, AbstractHttpCallback<T> objectCallback) {

		post(tag, context, url, header, params, objectCallback, null, false);
	}

	/**
	 * Turns params into the body through postMap2Str. A null or empty map sends an empty body.
	 */
	private static  <T> void post(Object tag, Context context, String url, Map<String, String> header, Map<String, String> params, final AbstractHttpCallback<T> objectCallback, final HttpCallback httpCallback, boolean background){

		/**
		 * 网络请求参数
		 */
		String data = "";
		TreeMap<String, String> treeMap = sortParamsMap(params);
		if (treeMap != null) {
			// postMap2Str sorts params again itself, so treeMap here only decides whether there is
			// anything to send.
			data = postMap2Str(params);
		}
		
		post(tag, context, url, header, data, objectCallback, httpCallback, background);
	}

	public static void post(Object tag, Context context, String url, Map<String, String> header, Map<String, String> params, final HttpCallback httpCallback) {
		
		post(tag, context, url, header, params, null, httpCallback, false);
	}

	public static  <T> void post(Object tag, Context context, boolean background, String url, String data, final HttpCallback httpCallback){
		
		post(tag, context, url, null, data, null, httpCallback, background);
	}

	public static  <T> void post(Object tag, Context context, boolean background, String url, Map<String, String> header, Map<String, String> params, final AbstractHttpCallback<T> objectCallback) {
		
		post(tag, context, url, header, params, objectCallback, null, background);
	}

	public static void post(Object tag, Context context, boolean background, String url, Map<String, String> header, Map<String, String> params, final HttpCallback httpCallback) {
		
		post(tag, context, url, header, params, null, httpCallback, background);
	}

	/**
	 * Joins the sorted map as key=value&..., with values left unencoded and the trailing '&'
	 * removed. A null or empty map gives an empty string. Example: {Uid:"7", name:"a"} gives
	 * "name=a&uid=7".
	 */
	private static String postMap2Str(Map<String, String> map) {
		
		String tempStr = "";
		TreeMap<String, String> treeMap = sortParamsMap(map);
		StringBuilder strBuilder = new StringBuilder();
		if (treeMap != null) {
			for (Entry<String, String> entry : treeMap.entrySet()) {
				strBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
			}
			tempStr = strBuilder.toString();
			if (tempStr.length() > 0) {
				tempStr = tempStr.substring(0, tempStr.length() - 1);
			}
		}
		
		return tempStr;
	}

	/**
	 * All secure overloads start with retryNum 1, which allows one resend after a code "18"
	 * failure.
	 */
	public static <T> void postSecurity(Object tag, Context context, String url, Map<String, String> params, AbstractHttpCallback<T> objectCallback) {
		
		Log.debug(TAG, "PostSecurity url = " + url);
		
		postSecurity(tag, context, false, url, params, 1, objectCallback, null, null);
	}

	public static void postSecurity(Object tag, Context context, String url, Map<String, String> params, GetDataCallback getDataCallback) {
		
		Log.debug(TAG, "PostSecurity url = " + url);
		
		postSecurity(tag, context, false, url, params, 1, null, null, getDataCallback);
	}

	public static void postSecurity(Object tag, Context context, String url, Map<String, String> params, HttpCallback httpCallback) {
		
		Log.debug(TAG, "PostSecurity url = " + url);
		
		postSecurity(tag, context, false, url, params, 1, null, httpCallback, null);
	}

	/**
	 * Core of postSecurity. After the dialog is shown, handshake guarantees a key and token before
	 * anything else happens. Only then are params signed and encrypted, because both steps use
	 * Config.RANDOM_KEY and the header carries Config.TOKEN.
	 */
	private static <T> void postSecurity(final Object tag, final Context context, final boolean background, final String url, final Map<String, String> params, final int retryNum, final AbstractHttpCallback<T> objectCallback, final HttpCallback httpCallback, final GetDataCallback getDataCallback) {
		
		Log.debug(TAG, "PostSecurity url = " + url + ",params = " + params);
		
		if (!background) {
			if(!Sandbox.used)
			{
				WaitingDialog.showUI(context, ResourceFinder.getStyleId(context, Config.loginStyle));
			}
		}
		
		// 1.登陆获取随机密钥RamdomKey、token
		handshake(context, new Callback() {
			
			@Override
			public void callback(Map<?, ?> map) {
				
				if ( map!=null && map.get("code")!=null && "0".equals( map.get("code") )) {
					
					String data = "";
					String sign = "";
					// sign() hashes the sorted pairs plus the random key, and the hash is
					// uppercased here. For example, {Uid:"7", Name:"A"} hashes "name=a&uid=7"
					// followed by the lowercased key. The body is built from the same pairs with
					// encoded values, 3DES-encrypted with the key.
					TreeMap<String, String> treeMap = sortParamsMap(params);
					
					// Null or empty params send an empty body and an empty sign.
					if (treeMap != null) {
						sign = sign(Config.RANDOM_KEY, treeMap);
						sign = sign.toUpperCase();
						data = getHttpPostStr(Config.RANDOM_KEY, treeMap);
					}
					
					GLRequestExecutor.doAsync(new GLPostRequest(context, getRequestCommonHeader(context), url, data, sign) {

						@Override
						protected void onSuccess(int status, Map<?, ?> map) {
							
							if (!background) {
								WaitingDialog.hideUI(context);
							}
							
							// The reply data is 3DES-encrypted with the same key. A decrypt error
							// yields an empty string, which handleResponse reports as -10869602
							// for a typed callback.
							String dataStr = (String) map.get("data");
							String message = (String) map.get("message");
							
							try {
								dataStr = DESUtil.des3decrypt(dataStr, Config.RANDOM_KEY);
							} catch (Exception e) {
								dataStr = "";
								e.printStackTrace();
							}
							
							Log.debug(TAG, "request = " + url + ",response = " + dataStr);
							
							onSuccessResponse(status, message, map, dataStr, objectCallback, httpCallback, getDataCallback);
						}

						@Override
						protected void onFailure(Map<?, ?> map) {
							
							if (!background) {
								WaitingDialog.hideUI(context);
							}
							
							// With retryNum 1, a code "18" failure resets the key and returns
							// false without calling back, so the request is sent again with
							// retryNum 0. That second attempt handshakes anew because the token
							// was cleared, and any failure it meets is reported to the caller.
							boolean result = onFailedResponse(retryNum>0, map, objectCallback, httpCallback, getDataCallback, "-10869601");
							if (!result) {
								postSecurity(tag, context, background, url, params, retryNum-1, objectCallback, httpCallback, getDataCallback);
							}
						}
					});
					
				}else {
					
					// The handshake failed, so the caller gets the handshake map's code, or
					// -10869601 if the map has no code.
					if (!background) {
						WaitingDialog.hideUI(context);
					}
					
					onFailedResponse(false, map, objectCallback, httpCallback, getDataCallback, "-10869601");
				}
			}
			
		});
	}

	public static <T> void postSecurity(Object tag, Context context, boolean background, String url, Map<String, String> params, AbstractHttpCallback<T> objectCallback) {
		
		Log.debug(TAG, "PostSecurity url = " + url);
		
		postSecurity(tag, context, background, url, params, 1, objectCallback, null, null);
	}

	public static void postSecurity(Object tag, Context context, boolean background, String url, Map<String, String> params, GetDataCallback getDataCallback) {
		
		Log.debug(TAG, "PostSecurity url = " + url);
		
		postSecurity(tag, context, background, url, params, 1, null, null, getDataCallback);
	}

	public static void postSecurity(Object tag, Context context, boolean background, String url, Map<String, String> params, HttpCallback httpCallback) {
		
		Log.debug(TAG, "PostSecurity url = " + url);
		
		postSecurity(tag, context, background, url, params, 1, null, httpCallback, null);
	}

	/**
	 * Records a user reset and discards the key and token, so the next postSecurity handshakes
	 * again.
	 */
	public static void reset(){
		resetkey_byuser_count++;
		resetSecureKey();
	}

	/**
	 * Each reset raises resetkey_count, makes a new random key and clears the token. handshake
	 * tests for that empty token to decide whether a new exchange is needed.
	 */
	private static void resetSecureKey(){
		resetkey_count++;
		Config.RANDOM_KEY = RandomUtil.getRandomKey();
		Config.TOKEN = "";
	}

	public static void setTimeout(int connectTimeout, int readTimeout) {
		Http.setTimeout(connectTimeout, readTimeout);
	}

	/**
	 * Pairs are joined with raw values in sortParamsMap key order, and the key is appended after
	 * the last pair with no separator. Lowercasing happens after joining, so values and key are
	 * lowercased too before MD5.
	 */
	private static String sign(String key, Map<String, String> params) {
		
		TreeMap<String, String> temp = sortParamsMap(params);
		String sign = "";
		StringBuilder strBuilder = new StringBuilder();
		
		if (temp != null) {
			for (Entry<String, String> entry : temp.entrySet()) {
				strBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
			}
			sign = strBuilder.toString();
			if (sign.length() > 0) {
				sign = sign.substring(0, sign.length() - 1);
			}
		}
		sign += key;
		sign = MD5Util.md5(sign.toLowerCase());
		return sign;
	}

	/**
	 * Returns null for null or empty input, which callers test to skip the body and signing.
	 * Otherwise keys are lowercased and null or empty values are dropped. Keys that differ only in
	 * case collapse into one entry, with the later one in iteration order winning. A map holding
	 * only empty values yields an empty TreeMap rather than null.
	 */
	private static TreeMap<String, String> sortParamsMap(Map<String, String> params) {
		
		if (params == null || params.size() == 0) {
			return null;
		}
		TreeMap<String, String> tempParams = new TreeMap<String, String>();
		for (Entry<String, String> entry : params.entrySet()) {
			if (!TextUtils.isEmpty(entry.getValue())) {
				tempParams.put(entry.getKey().toLowerCase(), entry.getValue());
			}
		}
		return tempParams;
	}
}
