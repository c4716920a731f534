/*
 * Starts a ticket-based third-party login by sending an intent to an external app, then hands the
 * returned ticket to the login controller. When no app handles the intent, a dialog offers a
 * download page instead.
 */
package com.nornetia.gameplus.login.thirdLogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.dialog.CommonDialog;
import com.nornetia.gameplus.login.LoginController;
import com.nornetia.gameplus.login.model.LoginContants;

public class DaoyuLogin {
	private Activity activity;
	/**
	 * Static so the static onActivityResult can reach it; each new instance replaces the
	 * controller used for every later result.
	 */
	private static LoginController loginController;

	public static final int REQUEST_CODE_TICKET = 155;

	public DaoyuLogin (Activity activity, LoginController loginController) {
		this.activity = activity;
		DaoyuLogin.loginController = loginController;
	}

	public static void onActivityResult (Activity callbackActivity, int requestCode, int resultCode, Intent data) {
		// Request code 155 separates this result from others routed through ThirdLogin; the ticket
		// is read from the "st" extra.
		if (requestCode == REQUEST_CODE_TICKET && resultCode == Activity.RESULT_OK) {
			String st = data.getStringExtra("st");
			loginController.doThirdLogin(0, callbackActivity, st, LoginContants.COMPANY_ID_DAOYU);
		}
	}

	//向第三方SDK发起登陆请求.
	public void startLogin () {
		Intent intent = new Intent("com.mirovik.sdaccountkey.ACTION.GET_DAOYU_TICKET");
		intent.putExtra("login_apk_sign", "216413254654234534");//此参数为测试参数
		intent.putExtra("login_packagename", "sdk.sdaccountkey.sdo.com.demoproject");//此参数为测试参数

		// resolveActivity returns null when no installed app answers the action, which selects the
		// download dialog.
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivityForResult(intent, REQUEST_CODE_TICKET);
		} else {
			new CommonDialog.Builder(activity)
					.setDescribe1("未安装叨鱼，请前往下载。")
					.showDaoyuAd().setConfirmStr("前往下载").setConfirmOnClickListener(new CommonDialog.OnClickListener() {
				@Override
				public void onClick(Dialog dialog, View v) {
					dialog.cancel();
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.setData(Uri.parse(Config.DAOYU_DOWNLOAD_URL));
					activity.startActivity(intent);
				}
			}).setCancelStr("取消").create().show();
		}
	}
}
