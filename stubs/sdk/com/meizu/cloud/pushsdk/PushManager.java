// Stand-in for the Meizu push SDK's PushManager (not on any registry). Each request goes out as
// what it is: an Intent to the Meizu push service app, which answers through MzPushMessageReceiver.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {
    public static final String PUSH_SERVICE_PACKAGE = "com.meizu.cloud";
    public static final String ACTION_COMMAND = "com.meizu.cloud.pushservice.action.COMMAND";

    static final String PREFS = "mzpush";
    static final String PREF_PUSH_ID = "pushId";

    public static void register(Context context, String appId, String appKey) {
        send(context, "register", appId, appKey, null, null);
    }

    /** The push id that the last successful register status carried, or null. */
    public static String getPushId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PREF_PUSH_ID, null);
    }

    public static void switchPush(Context context, String appId, String appKey, String pushId, boolean on) {
        send(context, "switch_push", appId, appKey, pushId, String.valueOf(on));
    }

    public static void subScribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
        send(context, "subscribe_alias", appId, appKey, pushId, alias);
    }

    public static void subScribeTags(Context context, String appId, String appKey, String pushId, String tags) {
        send(context, "subscribe_tags", appId, appKey, pushId, tags);
    }

    private static void send(Context context, String command, String appId, String appKey, String pushId, String value) {
        Intent intent = new Intent(ACTION_COMMAND).setPackage(PUSH_SERVICE_PACKAGE)
                .putExtra("command", command).putExtra("app_id", appId).putExtra("app_key", appKey)
                .putExtra("push_id", pushId).putExtra("package_name", context.getPackageName())
                .putExtra("value", value);
        context.startService(intent);
    }
}
