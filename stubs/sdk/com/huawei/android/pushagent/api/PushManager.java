// Stand-in for the Huawei push SDK's PushManager (not on any registry). Each request goes out as
// what it is: an Intent to the Huawei push service app, which answers through PushEventReceiver.
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class PushManager {
    public static final String PUSH_SERVICE_PACKAGE = "com.huawei.android.pushagent";
    public static final String ACTION_COMMAND = "com.huawei.android.push.intent.COMMAND";

    public static void requestToken(Context context) {
        context.startService(command(context, "request_token"));
    }

    public static void setTags(Context context, Map<String, String> tags) {
        context.startService(command(context, "set_tags").putExtra("tags", new HashMap<String, String>(tags)));
    }

    private static Intent command(Context context, String name) {
        return new Intent(ACTION_COMMAND).setPackage(PUSH_SERVICE_PACKAGE)
                .putExtra("command", name).putExtra("package_name", context.getPackageName());
    }
}
