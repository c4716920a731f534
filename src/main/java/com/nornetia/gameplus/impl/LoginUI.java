/*
 * Opens GLoginDialog in one of three views chosen by a tag string, using a style looked up by
 * name. showUI stores the callback statically and builds the dialog on the UI thread; the other
 * two build it on the caller's thread after clearing GLoginDialog.hasShowDialog.
 */
package com.nornetia.gameplus.impl;

import android.app.Activity;

import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.newsdpmobile.GLoginDialog;
import com.nornetia.gameplus.util.ResourceUtil;

public class LoginUI {
	/**
	 * Overwritten by each showUI call and read by the posted runnable when it runs on the UI
	 * thread.
	 */
	public static LoginCallback callback;

	public static void showUI(final Activity act, LoginCallback callback) {
		LoginUI.callback = callback;
		act.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GLoginDialog d = new GLoginDialog(act, ResourceUtil.getStyleId(act, "gl_dialog_login"), LoginUI.callback, "VIEW_TAG_SDP_LOGININPUT");
				d.show();
			}
		});

	}

	public static void showActivateUI(Activity act,LoginCallback callback) {
		GLoginDialog d = new GLoginDialog(act, ResourceUtil.getStyleId(act, "gl_dialog_login"), callback, "VIEW_TAG_ACTIVE");
		GLoginDialog.hasShowDialog = false;
		d.show();
	}
	
	public static void showRealInfoUI(Activity act,LoginCallback callback) {
		GLoginDialog d = new GLoginDialog(act, ResourceUtil.getStyleId(act, "gl_dialog_login"), callback, "VIEW_TAG_REALINFO");
		GLoginDialog.hasShowDialog = false;
		d.show();
	}
}
