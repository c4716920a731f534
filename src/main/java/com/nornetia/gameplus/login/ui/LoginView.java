/*
 * Base for the login dialog pages; it holds the activity and dialog given to init, which every
 * show() then uses.
 */
package com.nornetia.gameplus.login.ui;

import android.app.Activity;

import com.nornetia.gameplus.login.LoginDialog;

public abstract class LoginView extends BaseView {

    protected Activity ctx;
    protected LoginDialog loginDialog;

    @Override
    public void init(Activity ctx, LoginDialog loginDialog) {
        this.ctx = ctx;
        this.loginDialog = loginDialog;
    }

    /**
     * Each page decides what the Android back key does; some navigate back and others ignore it.
     */
    public abstract void onClickAndroidBack();
}
