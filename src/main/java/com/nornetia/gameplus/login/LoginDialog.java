/*
 * Shows a dialog that starts a login, pay or guest-upgrade flow on LoginController when it
 * appears, then reports at most one result to the caller's LoginCallback. Closing the dialog
 * directly reports a cancel with code -100. When the flow finishes on its own, the wrapper from
 * getLoginCallback closes the dialog without that cancel and forwards the real result. Either path
 * sets callback to null, so whichever path runs second finds nothing to report.
 */
package com.nornetia.gameplus.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.impl.ErrorCodeUtil;
import com.nornetia.gameplus.utils.log.Log;

import java.util.Map;

public class LoginDialog extends Dialog{

	private static final String TAG = "LoginDialog";
	
	private LoginCallback callback = null;
	
	public static final int MODE_LOGIN = 1;
	public static final int MODE_PAY = 2;
	public static final int MODE_UPGRADE = 3;
	
	private int mode = MODE_LOGIN;
	
	/**
	 * Static, so it is shared by every instance; it is set on show and cleared on either closing
	 * path.
	 */
	private static boolean hasShowDialog = false;
	
	private Activity activity;
	
	public LoginDialog(Context context, int theme, int mode, LoginCallback cb) {
		super(context, theme);
		this.mode = mode;
		
		if(context instanceof Activity)
		{
			// Left null when the context is not an Activity, and that null is then passed to
			// LoginController in show.
			activity = (Activity)context;
		}
		this.callback = cb;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
    	Log.debug(TAG, "onCreate");

        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(false);
    }
	
	@Override
	protected void onStart() {
		Log.debug(TAG, "onStart");
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		Log.debug(TAG, "onStop");
		super.onStop();
	}
	
	@Override
	public void show() {
		Log.debug(TAG, "show");
		super.show();
		hasShowDialog = true;
		
		if (MODE_LOGIN == this.mode) {
            LoginController.getInstance().doStart(this.activity, this, getLoginCallback());
        } else if (MODE_PAY == this.mode) {
            LoginController.getInstance().doPayStart(this.activity, this, getLoginCallback());
        } else if (MODE_UPGRADE == this.mode) {
            LoginController.getInstance().doUpgradeStart(this.activity, this, getLoginCallback());
        }
	}

	public void showView(int res)
	{
		super.setContentView(res);
	}
	
	@Override
	public void dismiss() {
		Log.debug(TAG, "dismiss");
		
		hasShowDialog = false;
		
		// 未完成登录就关闭时按登录取消回调
		if(callback!=null)
		{
			callback.callback(Integer.parseInt("-100"), ErrorCodeUtil.getMessageByErrorCode("-100","登录取消"), null);
			callback = null;
		}
		super.dismiss();
	}
	
	@Override
	public void cancel() {
		super.cancel();
		Log.debug(TAG, "cancel");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean success = false;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			LoginController.getInstance().doCancel();
			success = true;
		}else
		{
			success = super.onKeyDown(keyCode, event);
		}
		return success;
	}
	
	protected LoginCallback getLoginCallback() {
    	return new LoginCallback() {
			@Override
			public void callback(int errorCode, String errorMsg, Map<String, String> data) {
				// 关闭对话框但不触发取消回调
				LoginDialog.super.dismiss();
				hasShowDialog = false;
				if(callback!=null){
					callback.callback(errorCode, errorMsg, data);
					callback = null;
				}
			}
    	};
    } 
}
