/*
 * Mutable per-app push settings: identity fields copied from a GPushContextInfo, plus version
 * targeting, a stop switch, allowed weekdays, a push hour window, a reserved-notification limit, a
 * silence window, alias and tags, and the app's notification IDs with their custom builders. All
 * fields are public and nothing here checks their ranges.
 */
package com.belvatro.sdgpushnotificationservice;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GPushContextPushInfo {
	/**
	 * Starting value of m_nMaxReservedNotifications.
	 */
	private static final int DEFAULT_MAX_NOTIFICATION_COUNTS = 5;

	public String m_strPackageName;
	public String m_strClassName;
	public String m_strAppID;

	/**
	 * The annotation only silences Lint's suggestion to use SparseArray for the Integer-keyed map
	 * field.
	 */
	@SuppressLint("UseSparseArrays")
	public GPushContextPushInfo() {

	}

	/**
	 * Copies all four identity fields, version included; a null info leaves the defaults in place.
	 */
	public GPushContextPushInfo(GPushContextInfo info) {
		this();

		if (null != info) {
			this.m_strPackageName = info.m_strPackageName;
			this.m_strClassName = info.m_strClassName;
			this.m_strAppID = info.m_strAppID;
			this.m_strAppVersion = info.m_strAppVersion;
		}
	}

	public GPushContextPushInfo(GPushContextInfo info,
			Map<String, String> vendorPushParams) {
		this(info);
		// Keeps the caller's map reference, so later changes by the caller show here; passing null
		// leaves the field null.
		this.m_mapVendorPushsParams = vendorPushParams;
	}

	public GPushBasicNotificationBuilder m_basicBuilder = new GPushBasicNotificationBuilder();
	public Map<String, String> m_mapVendorPushsParams = new HashMap<String, String>();

	// 指定版本的应用程序定向发送推送信息，如果当前版本不在指定的版本信息范围内，则不进行推送，主要用于新版本发布后老版本应用定向推送信息通知升级的时候使用。如果未设置或者为0.0.0.0的版本号，则表示不进行指定版本对推送进行控制。
	public String m_strAppVersion = "0.0.0.0"; // 客户端的版本号
	public boolean m_bIsPushStopped = false; // 设置是否停止推送，默认为false，如果为true，则不进行任何相关应用的推送处理，包括所有平台的推送，包括vendor。
	/**
	 * Values 0 to 6 mean Sunday to Saturday.
	 */
	public Set<Integer> m_setPushDays = null; // 设置在星期日中的那天推送，取值为0 到6，对应于星期日 到星期六，如果为null 时，不设置指定的日子，表示任意天数，如果设置，则必须有相应的星期。
	public int m_nPushStartHour = 0; // 设置推送消息时的开始小时数，设定后，非这段时间内会推送的消息，则暂存，等待设定的时间到达后，才做批量通知处理。单位为小时，默认值为0，表示不进行任何时间限制。
	public int m_nPushEndHour = 23; // 设置推送消息时的结束小时数，设定后，非这段时间内会推送的消息，则暂存，等待设定的时间到达后，才做批量通知处理。单位为小时，默认值为23，表示不进行任何时间限制。
	public int m_nMaxReservedNotifications = DEFAULT_MAX_NOTIFICATION_COUNTS; // 最大缓存推送消息数，如果应用设置间隔接受推送消息时，可以缓存一部分来自服务器端的消息，在所设定的指定间隔时间过后，才开始处理并通知应用，默认值为5。
	public int m_nSilenceTimeStartHour = 0; // 设置静默时段的开始小时数，静默时段，指END的静默时间内，只做接收推送信息的提示，不处理通知和提醒的处理操作，在静默时段过后，统一处理通知和提醒，单位为小时，默认为0，表示不设置静默时段。
	public int m_nSilenceTimeEndHour = 0; // 设置静默时段的结束小时数，静默时段，指END的静默时间内，只做接收推送信息的提示，不处理通知和提醒的处理操作，在静默时段过后，统一处理通知和提醒，单位为小时，默认为0，表示不设置静默时段。
	public int m_nSilenceTimeStartMinute = 0; // 设置静默时段的开始分钟数，静默时段，指END的静默时间内，只做接收推送信息的提示，不处理通知和提醒的处理操作，在静默时段过后，统一处理通知和提醒，单位为分钟，默认为0，表示不设置静默时段。
	public int m_nSilenceTimeEndMinute = 0; // 设置静默时段的结束分钟数，静默时段，指END的静默时间内，只做接收推送信息的提示，不处理通知和提醒的处理操作，在静默时段过后，统一处理通知和提醒，单位为分钟，默认为0，表示不设置静默时段。
	public String m_strAlias; // 推送通道用户绑定的别名。
	public Set<String> m_setTags = null; // 推送通道用户绑定的标签。
	/**
	 * Notification IDs currently tied to this app's pushes.
	 */
	public List<Integer> m_listNotificationIDs = new ArrayList<Integer>(); // 本上下文对应应用的推送内容对应的通知ID列表，通知控制用。
	public Map<Integer, GPushCustomNotificationBuilder> m_mapCustomBuilder = new HashMap<Integer, GPushCustomNotificationBuilder>(); // 本上下文对应应用的推送内容对应的自定义通知数据（id为提醒消息的唯一编号）。
}
