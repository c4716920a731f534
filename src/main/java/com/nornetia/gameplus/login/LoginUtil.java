/*
 * Shows a login error according to the type ErrorCodeUtil assigns to its code. Types 2 and 3 show
 * a toast, type 1 shows a one-button dialog on the UI thread, and any other type shows nothing.
 */
package com.nornetia.gameplus.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.nornetia.gameplus.dialog.CommonDialog;
import com.nornetia.gameplus.impl.ErrorCodeUtil;
import com.nornetia.gameplus.utils.ResourceFinder;
import com.nornetia.gameplus.utils.ToastUtil;

/**
 * 
 * <h3>说明</h3>
 * <p>登录类中显示错误提示信息
 * 
 */
public class LoginUtil {
	
	public static void showError(final Activity _activity,
			final int errorCode, final String msg) {
		if (2 == ErrorCodeUtil
				.getTypeByErrorCode(errorCode + "")) {
			ToastUtil.showMessage(_activity, msg);
		}else if (3 == ErrorCodeUtil
				.getTypeByErrorCode(errorCode + "")) {
			ToastUtil.showMessage(_activity, msg);
		}else if (1 == ErrorCodeUtil
				.getTypeByErrorCode(errorCode + "")) {
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The dlg_error_ok resource string is passed as the default button text.
					showErrorUI(_activity,msg,ErrorCodeUtil.getBtnTextByErrorCode(""+errorCode, ResourceFinder.getString(_activity, "dlg_error_ok")));
				}
			});
		}
	}
	
	
	private static void showErrorUI(Activity _activity, String msg,
			String btnText) {
		// The same listener, whose onClick does nothing, is passed in both listener slots of
		// showDlg.
		CommonDialog.OnClickListener listener = new CommonDialog.OnClickListener() {
			@Override
			public void onClick(Dialog dlg, View v) {
			}
		};
		CommonDialog.showDlg(_activity, msg,
				listener, btnText , null, null,
				listener);
	}

}
