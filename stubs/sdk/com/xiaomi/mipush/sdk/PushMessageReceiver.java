// Stand-in for the Xiaomi push SDK's PushMessageReceiver (not on any registry). The Xiaomi push
// service app broadcasts ACTION_RECEIVE_MESSAGE with the message and its kind; this base class
// turns it into the callbacks and keeps the registration id that a register result carries.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_KIND = "mipush_kind";
    public static final String EXTRA_MESSAGE = "mipush_message";
    public static final String KIND_ARRIVED = "arrived";
    public static final String KIND_CLICKED = "clicked";
    public static final String KIND_PASS_THROUGH = "pass_through";
    public static final String KIND_COMMAND = "command";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(EXTRA_KIND);
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof MiPushCommandMessage) {
            MiPushCommandMessage command = (MiPushCommandMessage) message;
            if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            } else {
                onCommandResult(context, command);
            }
        } else if (message instanceof MiPushMessage) {
            MiPushMessage pushMessage = (MiPushMessage) message;
            if (KIND_ARRIVED.equals(kind)) {
                onNotificationMessageArrived(context, pushMessage);
            } else if (KIND_CLICKED.equals(kind)) {
                onNotificationMessageClicked(context, pushMessage);
            } else {
                onReceivePassThroughMessage(context, pushMessage);
            }
        }
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    /** A successful result (code 0) carries the registration id as its first argument. */
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        if (message.getResultCode() == 0 && !message.getCommandArguments().isEmpty()) {
            context.getSharedPreferences(MiPushClient.PREFS, Context.MODE_PRIVATE).edit()
                    .putString(MiPushClient.PREF_REG_ID, message.getCommandArguments().get(0)).commit();
        }
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }
}
