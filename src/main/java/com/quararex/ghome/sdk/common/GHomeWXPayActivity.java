package com.quararex.ghome.sdk.common;

import android.app.Activity;

/**
 * 微信支付回调Activity。
 */
public class GHomeWXPayActivity extends Activity {
}
