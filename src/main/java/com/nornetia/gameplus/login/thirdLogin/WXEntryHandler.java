/*
 * Receives WeChat SDK callbacks through the host entry activity and turns a successful
 * authorization into a login on the controller. handle registers this object as the entry
 * activity's listener and destroy removes it. onCreate or onNewIntent passes the incoming intent
 * to the API, which then calls onResp.
 */
package com.nornetia.gameplus.login.thirdLogin;

import android.app.Activity;
import android.content.Intent;

import com.nornetia.gameplus.login.LoginController;
import com.nornetia.gameplus.login.model.LoginContants;
import com.quararex.ghome.sdk.common.GHomeActivityListener;
import com.quararex.ghome.sdk.common.GHomeWXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryHandler implements GHomeActivityListener, IWXAPIEventHandler {

	private LoginController loginController;
	private IWXAPI api;
	private Activity activity;

	private static WXEntryHandler INSTANCE;

	private WXEntryHandler (LoginController loginController, IWXAPI api) {
		this.loginController = loginController;
		this.api = api;
	}

	public static WXEntryHandler getInstance () {
		return INSTANCE;
	}

	/**
	 * Only the first call builds the instance; later controller and API arguments are ignored, and
	 * the no-argument getInstance returns null until this has run.
	 */
	public static WXEntryHandler getInstance (LoginController loginController, IWXAPI api) {
		if (null == INSTANCE) {
			INSTANCE = new WXEntryHandler(loginController, api);
		}
		return INSTANCE;
	}

	public void destroy () {
		GHomeWXEntryActivity.clearWXEntryListener();
	}

	public void handle () {
		GHomeWXEntryActivity.setWXEntryListener(this);
	}

	public void onActivityResult (final int requestCode, final int resultCode, final Intent resultData) {
		if (null != api) {
			api.handleIntent(resultData, this);
		}
	}

	@Override
	public void onCreate (Activity wxActivity) {
		// onResp finishes and logs in with this stored activity, so onCreate must run before a
		// response arrives.
		activity = wxActivity;
		api.handleIntent(activity.getIntent(), this);
	}

	@Override
	public void onNewIntent (Intent intent, Activity activity) {
		activity.setIntent(intent);
		api.handleIntent(intent, this);
		activity.finish();
	}

	@Override
	public void onReq (BaseReq req) {
	}

	@Override
	public void onResp (BaseResp resp) {
		// Every outcome finishes the entry activity; only ERR_OK reads the auth code and passes it
		// to doThirdLogin.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED: // 拒绝授权
				activity.finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL: // 取消授权
				activity.finish();
				break;
			case BaseResp.ErrCode.ERR_OK:
				final SendAuth.Resp authResp = (SendAuth.Resp) resp;
				final String code = authResp.code;
				loginController.doThirdLogin(this, activity, code, LoginContants.COMPANY_ID_WEIXIN);
				activity.finish();
				break;
			default:
				activity.finish();
				break;
		}
	}
}
