// Stand-in for the Huawei push SDK's PushEventReceiver (not on any registry): turns the Huawei push
// service app's broadcasts (token, pass-through message, notification event) into the callbacks.
package com.huawei.android.pushagent.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;

public abstract class PushEventReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        String action = intent.getAction();
        if (PushReceiver.ACTION_TOKEN.equals(action)) {
            onToken(context, extras.getString(PushReceiver.EXTRA_TOKEN), extras);
        } else if (PushReceiver.ACTION_PUSH_MESSAGE.equals(action)) {
            onPushMsg(context, extras.getByteArray(PushReceiver.EXTRA_MESSAGE), extras);
        } else if (PushReceiver.ACTION_EVENT.equals(action)) {
            onEvent(context, PushReceiver.Event.valueOf(extras.getString(PushReceiver.EXTRA_EVENT)), extras);
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
    }
}
