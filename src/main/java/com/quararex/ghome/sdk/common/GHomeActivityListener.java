/*
 * Receives the onCreate and onNewIntent calls that GHomeWXEntryActivity forwards.
 */
package com.quararex.ghome.sdk.common;

import android.app.Activity;
import android.content.Intent;

/**
 * 渠道回调Activity的生命周期监听。
 */
public interface GHomeActivityListener {

    void onCreate(Activity activity);

    void onNewIntent(Intent intent, Activity activity);
}
