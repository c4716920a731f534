package com.nornetia.bop.mi.wxapi;

import com.quararex.ghome.sdk.common.GHomeWXPayActivity;

/**
 * 微信支付Activity
 */
public class WXPayEntryActivity extends GHomeWXPayActivity {
	
}
