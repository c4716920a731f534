package com.nornetia.gameplus.login.thirdLogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nornetia.gameplus.login.LoginController;

public class ThirdLogin {
	private final static String TAG = "ThirdLogin";

	/**
	 * Weibo and Daoyu results pass through here. WeChat results arrive through WXEntryHandler.
	 */
	public static void onActivityResult (Activity activity, int requestCode, int resultCode, Intent data) {
		WeiboLogin.onActivityResult(activity, requestCode, resultCode, data);
		DaoyuLogin.onActivityResult(activity, requestCode, resultCode, data);
	}

	/**
	 * 开始登录
	 *
	 * @param type 类型 302：微博 300：微信 998：叨鱼
	 */
	public static void startLogin (Context context, LoginController loginController, final String type) {
		// Unknown types do nothing. Types "302" and "998" cast context to Activity.
		if ("302".equals(type)) {
			new WeiboLogin(context, loginController).startLogin();
		} else if ("300".equals(type)) {
			new WeiXinLogin(context, loginController).login();
		} else if ("998".equals(type)) {
			new DaoyuLogin((Activity) context, loginController).startLogin();
		}
	}

}
