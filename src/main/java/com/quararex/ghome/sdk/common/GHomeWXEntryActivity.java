package com.quararex.ghome.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 微信回调Activity：把onCreate/onNewIntent转给设置的监听。
 */
public class GHomeWXEntryActivity extends Activity {

    private static GHomeActivityListener listener;

    public static void setWXEntryListener(GHomeActivityListener wxEntryListener) {
        listener = wxEntryListener;
    }

    /**
     * 清除监听。Named apart from destroy(): android-all's Context declares an instance destroy(),
     * which a static method of an Activity cannot hide.
     */
    public static void clearWXEntryListener() {
        listener = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener != null) {
            listener.onCreate(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (listener != null) {
            listener.onNewIntent(intent, this);
        }
    }
}
