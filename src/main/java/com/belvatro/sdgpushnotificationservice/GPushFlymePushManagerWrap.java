/*
 * Wraps the Meizu PushManager. init keeps the app ID and key in static fields that startPush and
 * setAliasAndTags pass again, so init must run before either of them. Both later calls read the
 * current push ID from PushManager.getPushId.
 */
package com.belvatro.sdgpushnotificationservice;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.PushManager;

import java.util.Set;

/**
 * 魅族推送SDK的包装
 */
public class GPushFlymePushManagerWrap {
	/**
	 * These stay empty until init runs, and every later PushManager call here sends them.
	 */
	private static String m_strAppID = "";
	private static String m_strAppKey = "";

	// 注册，结果由GPushFlymePushMsgReceiver.onRegisterStatus返回
	public static void init(Context context, String strAppID, String strAppKey) {
		m_strAppID = strAppID;
		m_strAppKey = strAppKey;
		PushManager.register(context, strAppID, strAppKey);
	}

	// 注册成功后打开推送开关
	public static void startPush(Context context) {
		PushManager.switchPush(context, m_strAppID, m_strAppKey, PushManager.getPushId(context), true);
	}

	public static void setAliasAndTags(Context context, String strAlias, Set<String> setTags) {
		String strPushId = PushManager.getPushId(context);
		if (strAlias != null && !strAlias.isEmpty()) {
			PushManager.subScribeAlias(context, m_strAppID, m_strAppKey, strPushId, strAlias);
		}
		if (setTags != null && !setTags.isEmpty()) {
			// The valid tags go out as one comma-joined string, so a and b become "a,b" or "b,a",
			// in the set's iteration order.
			PushManager.subScribeTags(context, m_strAppID, m_strAppKey, strPushId,
					TextUtils.join(",", GPushInterface.filterValidTags(setTags)));
		}
	}
}
