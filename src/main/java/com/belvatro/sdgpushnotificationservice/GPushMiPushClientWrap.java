/*
 * Wraps MiPushClient in static calls for registration, clearing notifications, the daily
 * accept-time window, pause and resume, and alias and tag subscription. A private static flag
 * records the last pause or resume made through this class, and isPushStopped reports only that
 * flag.
 */
package com.belvatro.sdgpushnotificationservice;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Set;

/**
 * 小米推送SDK的包装
 */
public class GPushMiPushClientWrap {
	/**
	 * Private, so only stopPush and resumePush change it; it starts false each time the class
	 * loads.
	 */
	private static boolean m_bIsPushStopped = false;

	public static void init(Context context, String strAppID, String strAppKey) {
		MiPushClient.registerPush(context, strAppID, strAppKey);
	}

	public static void clearAllNotifications(Context context) {
		MiPushClient.clearNotification(context);
	}

	public static void clearNotificationById(Context context, int nNotificationId) {
		MiPushClient.clearNotification(context, nNotificationId);
	}

	// 小米推送只按每天的时段接收，星期不做限制
	public static void setPushTime(Context context, Set<Integer> setPushDay, int nPushStartHour, int nPushEndHour) {
		// The minutes are fixed, so the window runs from the start hour's :00 to the end hour's
		// :59; 8 and 22 give 08:00 to 22:59.
		MiPushClient.setAcceptTime(context, nPushStartHour, 0, nPushEndHour, 59, null);
	}

	public static void stopPush(Context context) {
		MiPushClient.pausePush(context, null);
		m_bIsPushStopped = true;
	}

	public static void resumePush(Context context) {
		MiPushClient.resumePush(context, null);
		m_bIsPushStopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return m_bIsPushStopped;
	}

	public static void setAliasAndTags(Context context, String strAlias, Set<String> setTags) {
		if (strAlias != null && !strAlias.isEmpty()) {
			MiPushClient.setAlias(context, strAlias, null);
		}
		// An empty set passes this check, but then the loop subscribes nothing; each valid tag is
		// subscribed with its own call.
		if (setTags != null) {
			for (String strTag : GPushInterface.filterValidTags(setTags)) {
				MiPushClient.subscribe(context, strTag, null);
			}
		}
	}
}
