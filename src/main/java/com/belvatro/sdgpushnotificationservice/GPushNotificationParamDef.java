/*
 * Extra-key names and monitor type values shared by the processor that writes the broadcasts and
 * the receivers that read them. A string changed here must also change in any app-side code that
 * reads the same extras, or the two sides stop matching.
 */
package com.belvatro.sdgpushnotificationservice;

public class GPushNotificationParamDef 
{
	public static final String NOTIFICATION_ID_PARAM_NAME = "notification_id";
	public static final String REAL_INTENT_PARAM_NAME = "real_intent";
	public static final String NOTIFICATION_TITLE_PARAM_NAME = "notification_title";
	public static final String NOTIFICATION_CONTENTS_PARAM_NAME = "notification_contents";
	public static final String NOTIFICATION_EXTRA_PARAM_NAME = "notification_extra";
	public static final String NOTIFICATION_SOUND_ID = "sound_id";
	public static final String NOTIFICATION_LAYOUT_ID = "layout_id";
	public static final String NOTIFICATION_LAYOUT_ICON_ID = "layout_icon_id";
	public static final String NOTIFICATION_LAYOUT_TITLE_ID = "layout_title_id";
	public static final String NOTIFICATION_LAYOUT_TEXT_ID = "layout_text_id";
	public static final String NOTIFICATION_DEFAULTS_PARAM_NAME = "notification_defaults";
	/**
	 * Carries the older notification ID the app should remove; it is present only when the manager
	 * returned one.
	 */
	public static final String WILL_REMOVE_NOTIFICATION_ID_PARAM_NAME = "should_remove_notification_id";
	/**
	 * Key whose value is one of the three monitor types below; GPushNotificationMonitorReceiver
	 * compares it ignoring case.
	 */
	public static final String NOTIFICATION_MONITOR_TYPE = "type";
	public static final String NOTIFICATION_STATUS_BAR_ICON_ID = "status_bar_icon_id";
	public static final String NOTIFICATION_LARGE_ICON_ID = "large_icon_id";
	public static final String NOTIFICATION_FLAGS = "notification_flags";
	public static final String NOTIFICATION_RECEIVED_MONITOR = "notification_received";
	public static final String USER_CLICK_NOTIFICATION = "click";
	public static final String USER_CANCEL_NOTIFICATION = "cancel";
	public static final String NOTIFICATION_AUTO_CANCEL = "auto_cancel";
}
