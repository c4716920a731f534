/*
 * Runs Weibo SSO authorization and passes the resulting access token to the login controller.
 * startLogin initialises the SDK and keeps the SsoHandler in a static field, so the static
 * onActivityResult, reached through ThirdLogin, can complete the flow; the SDK then calls
 * SelfWbAuthListener.
 */
package com.nornetia.gameplus.login.thirdLogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.login.LoginController;
import com.nornetia.gameplus.login.model.LoginContants;
import com.nornetia.gameplus.utils.log.Log;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboLogin {

	private final static String TAG = "WeiboLogin";
	private Context context;
	private Oauth2AccessToken mAccessToken;
	private LoginController loginController;

	/**
	 * Holds the pending authorization between startLogin and the activity result; cleared after
	 * one callback, so later results are ignored until the next login.
	 */
	public static SsoHandler mSsoHandler;

	public WeiboLogin (Context context, LoginController loginController) {
		this.context = context;
		this.loginController = loginController;
	}

	public static void onActivityResult (Activity callbackActivity, int requestCode, int resultCode, Intent data) {
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			mSsoHandler = null;
		}
	}

	public void startLogin () {
		WbSdk.install(context, new AuthInfo(context, Config.WEIBO_APPKEY, Config.WEIBO_REDIRECTURL, "all"));
		// Casts context, so startLogin needs an Activity.
		mSsoHandler = new SsoHandler((Activity) context);
		mSsoHandler.authorize(new SelfWbAuthListener());
	}

	/**
	 * 微博认证授权回调类。
	 * SSO 授权时，需要在 onActivityResult 中调用 {@link SsoHandler#authorizeCallBack} 后，
	 * 该回调才会被执行。
	 */
	private class SelfWbAuthListener implements WbAuthListener {
		@Override
		public void onSuccess (final Oauth2AccessToken oauth2AccessToken) {
			Log.debug(TAG, "com.sina.weibo.sdk.auth.WbAuthListener onSuccess");
			loginController.doThirdLogin(WeiboLogin.this, context, oauth2AccessToken.getToken(), LoginContants.COMPANY_ID_WEIBO);
		}

		@Override
		public void cancel () {
			// Cancel and failure only log; the login controller is not called.
			Log.debug(TAG, "com.sina.weibo.sdk.auth.WbAuthListener cancel");
		}

		@Override
		public void onFailure (WbConnectErrorMessage errorMessage) {
			Log.debug(TAG, "com.sina.weibo.sdk.auth.WbAuthListener onFailure");
		}
	}
}
