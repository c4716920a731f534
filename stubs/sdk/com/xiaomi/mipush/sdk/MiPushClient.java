// Stand-in for the Xiaomi push SDK's MiPushClient (not on any registry). Each request goes out as
// what it is: an Intent to the Xiaomi push service app, which answers through PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

public class MiPushClient {
    public static final String PUSH_SERVICE_PACKAGE = "com.xiaomi.xmsf";
    public static final String ACTION_COMMAND = "com.xiaomi.mipush.COMMAND";
    public static final String COMMAND_REGISTER = "register";

    static final String PREFS = "mipush";
    static final String PREF_REG_ID = "regId";

    public static void registerPush(Context context, String appId, String appKey) {
        send(context, COMMAND_REGISTER, appId, appKey);
    }

    /** The registration id that the last successful register result carried, or null. */
    public static String getRegId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PREF_REG_ID, null);
    }

    public static void clearNotification(Context context) {
        send(context, "clear_notification");
    }

    public static void clearNotification(Context context, int notifyId) {
        send(context, "clear_notification", String.valueOf(notifyId));
    }

    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) {
        send(context, "accept_time", startHour + ":" + startMin, endHour + ":" + endMin);
    }

    public static void pausePush(Context context, String category) {
        send(context, "pause_push");
    }

    public static void resumePush(Context context, String category) {
        send(context, "resume_push");
    }

    public static void setAlias(Context context, String alias, String category) {
        send(context, "set_alias", alias);
    }

    public static void subscribe(Context context, String topic, String category) {
        send(context, "subscribe_topic", topic);
    }

    private static void send(Context context, String command, String... args) {
        Intent intent = new Intent(ACTION_COMMAND);
        intent.setPackage(PUSH_SERVICE_PACKAGE);
        intent.putExtra("command", command);
        intent.putExtra("arguments", args);
        intent.putExtra("package_name", context.getPackageName());
        context.startService(intent);
    }
}
