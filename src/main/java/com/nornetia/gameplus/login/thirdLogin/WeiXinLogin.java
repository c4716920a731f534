/*
 * Starts WeChat authorization: it builds and registers the SDK API, installs WXEntryHandler to
 * receive the reply, and sends an auth request when the WeChat app is present.
 */
package com.nornetia.gameplus.login.thirdLogin;

import android.content.Context;

import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.login.LoginController;
import com.nornetia.gameplus.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeiXinLogin {

	private Context context;
	private LoginController loginController;
	private IWXAPI api;

	public WeiXinLogin (Context context, LoginController loginController) {
		this.context = context;
		this.loginController = loginController;
	}

	public void login () {
		System.out.println("获取到的APPID" + Config.WEIXIN_APPID);
		if (api == null) {
			api = WXAPIFactory.createWXAPI(context, Config.WEIXIN_APPID, true); // 校验应用签名
		}
		api.registerApp(Config.WEIXIN_APPID);
		// The handler is registered before the install check, so it listens even when no request
		// is sent; the singleton keeps the API from its first creation.
		WXEntryHandler.getInstance(loginController, api).handle();
		if (!api.isWXAppInstalled()) {
			ToastUtil.showMessage(context, "请安装微信");
		} else {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo"; // 只需要snsapi_userinfo（用户信息）
			req.state = "wechat_sdk_login";
			api.sendReq(req);
		}
	}
}
