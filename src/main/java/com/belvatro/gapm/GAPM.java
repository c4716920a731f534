/*
 * Forwards login and payment ("charing") events, generic topic data and reporting settings to
 * native code in the "Monitor" library. Each push method swaps null string arguments for empty
 * strings and turns the public event name into its numeric code through getKeyCode before the
 * native call. The configuration setters pass only the values they are given to native setters.
 * The library loads in the static initializer, so it is in place before any native method here can
 * run.
 */
package com.belvatro.gapm;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GAPM {
	public final static String LOGIN_START_LOGIN = "start_login";// 打开登录入口界面
	public final static String LOGIN_RETURN_TICKET_SUCCESS = "return_ticket";// 登录页面返回ticket数值
	public final static String LOGIN_USER_CANCEL = "login_user_cancel";// 用户取消登录页面
	public final static String LOGIN_FAIL = "login_fail";// 登录渠道登录失败
	
	/**
	 * Codes paired one-to-one with the four login event names above; getKeyCode sends these to
	 * native code in place of the names.
	 */
	public final static String CODE_LOGIN_START_LOGIN = "33010001";
	public final static String CODE_LOGIN_GET_TICKET_SUCCESS = "33010002";
	public final static String CODE_LOGIN_USER_CANCEL = "33010401";
	public final static String CODE_LOGIN_FAIL = "33990001";
	
	public final static String CHARING_START_ORDER = "start_order";// 生成订单
	public final static String CHARING_GET_ORDERNO_SUCCESS = "get_orderno";// 生成订单成功，获取到订单维号
	public final static String CHARING_SUPPLEMENT_SUCCESS = "charing_supplement_success";// 补单成功
	public final static String CHARING_USER_CANCEL = "charing_user_cancel";// 用户取消支付
	public final static String CHARING_FAIL = "charing_fail";// 支付失败
	
	/**
	 * Codes paired one-to-one with the five charging event names above, substituted by getKeyCode.
	 */
	public final static String CODE_CHARING_START_ORDERNO = "34010001";
	public final static String CODE_CHARING_GET_ORDERNO_SUCCESS = "34010002";
	public final static String CODE_CHARING_SUPPLMENT_SUCCESS = "34010003";
	public final static String CODE_CHARING_USER_CANCEL = "34010004";
	public final static String CODE_CHARING_FAIL = "34990001";
	
	static {
		// Runs once when the class is initialized, before any static method can be called, so
		// every native declaration below is bound first; if the library cannot be loaded, class
		// initialization fails with UnsatisfiedLinkError.
		System.loadLibrary("Monitor");
	}
	
	enum Operation {
		LOGIN_START_L,
	}
	
	/**
	 * Event-name-to-code table, left null until the first getKeyCode call fills it with all nine
	 * pairs.
	 */
	private static HashMap<String, String> keyMaps = null;
	
	
	/**
	 * Builds the table on first use, then does a plain lookup; any name not among the nine,
	 * including the "" that the push methods put in place of a null key, yields null.
	 */
	private static String getKeyCode(String key) {
		if (keyMaps == null) {
			keyMaps = new HashMap<String, String>();
			keyMaps.put(LOGIN_START_LOGIN, CODE_LOGIN_START_LOGIN);
			keyMaps.put(LOGIN_RETURN_TICKET_SUCCESS, CODE_LOGIN_GET_TICKET_SUCCESS);
			keyMaps.put(LOGIN_USER_CANCEL, CODE_LOGIN_USER_CANCEL);
			keyMaps.put(LOGIN_FAIL, CODE_LOGIN_FAIL);

			keyMaps.put(CHARING_START_ORDER, CODE_CHARING_START_ORDERNO);
			keyMaps.put(CHARING_GET_ORDERNO_SUCCESS, CODE_CHARING_GET_ORDERNO_SUCCESS);
			keyMaps.put(CHARING_SUPPLEMENT_SUCCESS, CODE_CHARING_SUPPLMENT_SUCCESS);
			keyMaps.put(CHARING_USER_CANCEL, CODE_CHARING_USER_CANCEL);
			keyMaps.put(CHARING_FAIL, CODE_CHARING_FAIL);
		}
		
		return keyMaps.get(key);
	}
	
	/**
	 * Each non-null argument goes to its own native setter, so passing null for one value leaves
	 * that value unchanged on the native side.
	 */
	public static void setGHomeAndChannelInfo(String gHomeVersion,String channelid,String channelversion){
		if(gHomeVersion!=null)
			setJniGHomeVersion(gHomeVersion);
		
		if(channelid!=null)
			setJniChannelid(channelid);
		
		if(channelversion!=null)
			setJniChannelversion(channelversion);
		
	}

	private static void setChannelid(String channelid) {
		if (channelid != null) {
			setJniChannelid(channelid);
		}
	}

	/**
	 * Example: pushLoginData("login_fail", null, null, null, null, null) reaches native code as
	 * "33990001" with five empty strings.
	 */
	public static void pushLoginData(String key, String area,
			String privilege_name, String ticket, String accountid, String info) {
		if (key == null) {
			key = "";
		}

		if (area == null) {
			area = "";
		}

		if (privilege_name == null) {
			privilege_name = "";
		}

		if (ticket == null) {
			ticket = "";
		}

		if (accountid == null) {
			accountid = "";
		}

		if (info == null) {
			info = "";
		}

		// The translated key is null when the name is not in the table, and that null is what
		// native code receives.
		pushJniLoginData(getKeyCode(key) , area, privilege_name, ticket, accountid, info);
	}

	/**
	 * Works like pushLoginData with an order number and role name added; only role_name gets extra
	 * processing beyond the null check.
	 */
	public static void pushCharingData(String key, String orderno, String area,
			String privilege_name, String accountid,String role_name, String info) {
		if (key == null) {
			key = "";
		}

		if (orderno == null) {
			orderno = "";
		}

		if (area == null) {
			area = "";
		}

		if (privilege_name == null) {
			privilege_name = "";
		}

		if (accountid == null) {
			accountid = "";
		}

		if (role_name == null) {
			role_name = "";
		}else{
			try{
				// Encodes to UTF-8 and decodes with the platform default charset; when that
				// default is UTF-8, as on Android, the text comes back unchanged, and any
				// exception leaves role_name as it was.
				role_name = new String(role_name.getBytes("utf-8"));
			}catch (Exception e) {
			}
		}

		if (info == null) {
			info = "";
		}

		pushJniCharingData(getKeyCode(key),  orderno, area, privilege_name,
				accountid, role_name, info);
	}

	/**
	 * Unlike the login and charging paths, a null key or map drops the event instead of sending
	 * empty values, and the key goes through as given with no code lookup.
	 */
	public static void pushGeneralData(int topicId, String key, Map<String,String> m) {
		if (key == null || m == null) {
			return;
		}
		pushJniGeneralData(topicId, key, m);
	}

	private static native void pushJniLoginData(String key, String area,
			String privilege_name, String ticket, String accountid, String info);

	private static native void pushJniCharingData(String key, String orderno,
			String area, String privilege_name, String accountid,String role_name, String info);

	public static native void pushJniGeneralData(int topicId, String key, Object m);

	private static native void setJniGameVersion(String game_version);

	private static native void setJniGHomeVersion(String ghome_version);

	private static native void setJniChannelid(String channel);

	private static native void setJniChannelversion(String channelversion);

	public static native void setJniLogFlag(int log_flag);
	
	private static native void setJniSubmitConfig(String url);

	public static void setLogFlag(int log_flag) {
		setJniLogFlag(log_flag);
	}
	
	/** 设置上报配置
	 * @param url 上报配置
	 * */
	public static void setSubmitConfig(String url) {
		// Logged at error level on every call, before the value is handed to native code.
		Log.e("sdk", "setSubmitConfig");
		setJniSubmitConfig(url);
	}

}
