package com.nornetia.gameplus.newsdpmobile;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.dialog.CommonDialog;

import java.util.HashMap;

/**
 * The older SDK's message box, shown as a dialog.CommonDialog. The confirm button answers 0, the
 * cancel button -1; the box closes after either.
 */
public class SDPShowBox {

	/**
	 * Shows the box on the UI thread, so this can be called from any thread. An empty cancel text
	 * leaves the cancel button out; every type is shown as the same box.
	 */
	public static void showUI(final Activity act, final String title, final String msg,
			final String cancel, final String ok, final LoginCallback callback, int type) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonDialog.Builder builder = new CommonDialog.Builder(act);
				builder.setTitle(title);
				builder.setDescribe1(msg);
				builder.setConfirmStr(ok);
				builder.setConfirmOnClickListener(answer(callback, 0, ok));
				builder.setCancelStr(cancel);
				builder.setCancelOnClickListener(answer(callback, -1, cancel));
				CommonDialog dialog = builder.create();
				dialog.setCancelable(false);
				dialog.show();
			}
		});
	}

	private static CommonDialog.OnClickListener answer(final LoginCallback callback, final int code,
			final String message) {
		return new CommonDialog.OnClickListener() {
			@Override
			public void onClick(Dialog commonDialog, View v) {
				if (callback != null) {
					callback.callback(code, message, new HashMap<String, String>());
				}
			}
		};
	}
}
