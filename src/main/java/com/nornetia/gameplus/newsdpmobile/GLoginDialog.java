package com.nornetia.gameplus.newsdpmobile;

import android.app.Activity;

import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.login.LoginController;
import com.nornetia.gameplus.login.LoginDialog;

/**
 * The older entry points' login dialog, a login.LoginDialog opened at the page that its view tag
 * names: "VIEW_TAG_SDP_LOGININPUT" starts the login flow, "VIEW_TAG_ACTIVE" and "VIEW_TAG_REALINFO"
 * open the activation page (106) and the real-name page (105) in LoginController's flow, as a login
 * that asks for them does.
 */
public class GLoginDialog extends LoginDialog {

	/** Whether a dialog of the older entry points is showing. */
	public static boolean hasShowDialog = false;

	private final Activity activity;
	private final String viewTag;

	public GLoginDialog(Activity activity, int style, LoginCallback callback, String viewTag) {
		super(activity, style, "VIEW_TAG_SDP_LOGININPUT".equals(viewTag) ? MODE_LOGIN : 0, callback);
		this.activity = activity;
		this.viewTag = viewTag;
	}

	@Override
	public void show() {
		super.show();
		hasShowDialog = true;
		int page = 0;
		if ("VIEW_TAG_ACTIVE".equals(viewTag)) {
			page = 106;
		} else if ("VIEW_TAG_REALINFO".equals(viewTag)) {
			page = 105;
		}
		if (page != 0) {
			LoginController.getInstance().doPageStart(activity, this, getLoginCallback(), page);
		}
	}

	@Override
	public void dismiss() {
		hasShowDialog = false;
		super.dismiss();
	}
}
