/*
 * Routes a third-party login by type code to the matching provider class and forwards activity
 * results to the two providers that receive them.
 */
package com.nornetia.gameplus.login.thirdLogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nornetia.gameplus.login.LoginController;
import com.nornetia.gameplus.login.model.LoginContants;

public class ThirdLogin {
	private final static String TAG = "ThirdLogin";

	/**
	 * Weibo and Daoyu results pass through here. WeChat results arrive through WXEntryHandler.
	 */
	public static void onActivityResult (Activity activity, int requestCode, int resultCode, Intent data) {
		// Both handlers see every result; WeiboLogin ignores it when no authorization is pending
		// and DaoyuLogin when the request code differs.
		WeiboLogin.onActivityResult(activity, requestCode, resultCode, data);
		DaoyuLogin.onActivityResult(activity, requestCode, resultCode, data);
	}

	/**
	 * 开始登录
	 *
	 * @param type 类型 302：微博 300：微信 998：叨鱼
	 */
	public static void startLogin (Context context, LoginController loginController, final String type) {
		// An unmatched type does nothing; the Weibo and Daoyu paths cast context to Activity.
		if (LoginContants.COMPANY_ID_WEIBO.equals(type)) {
			new WeiboLogin(context, loginController).startLogin();
		} else if (LoginContants.COMPANY_ID_WEIXIN.equals(type)) {
			new WeiXinLogin(context, loginController).login();
		} else if (LoginContants.COMPANY_ID_DAOYU.equals(type)) {
			new DaoyuLogin((Activity) context, loginController).startLogin();
		}
	}

}
