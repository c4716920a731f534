package com.nornetia.gameplus.newsdpmobile;

import android.app.Activity;

import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.login.LoginDialog;
import com.nornetia.gameplus.login.ui.ActivateView;
import com.nornetia.gameplus.login.ui.FillRealInfoView;
import com.nornetia.gameplus.login.ui.LoginView;

/**
 * The older entry points' login dialog, a login.LoginDialog opened at the page that its view tag
 * names: "VIEW_TAG_SDP_LOGININPUT" starts the login flow, "VIEW_TAG_ACTIVE" shows the activation
 * page and "VIEW_TAG_REALINFO" the real-name page, whose buttons go on through LoginController.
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
		LoginView page = null;
		if ("VIEW_TAG_ACTIVE".equals(viewTag)) {
			page = new ActivateView(false);
		} else if ("VIEW_TAG_REALINFO".equals(viewTag)) {
			page = new FillRealInfoView(false, false, false);
		}
		if (page != null) {
			page.init(activity, this);
			page.show();
		}
	}

	@Override
	public void dismiss() {
		hasShowDialog = false;
		super.dismiss();
	}
}
