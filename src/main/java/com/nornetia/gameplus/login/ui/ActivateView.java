/*
 * Shows the account activation page inside the login dialog and forwards each user action to the
 * LoginController singleton. show() puts the activation layout into the dialog, looks up its
 * views, and wires the back, close and enter buttons. The enter button sends the trimmed
 * activation code to doActivate. The hasBack flag set in the constructor controls both the back
 * icon and the Android back key. show() uses ctx and loginDialog, so init must run first.
 */
package com.nornetia.gameplus.login.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetia.gameplus.callback.ErrorCallback;
import com.nornetia.gameplus.listener.NoFastClickListener;
import com.nornetia.gameplus.login.LoginController;
import com.nornetia.gameplus.uikit.BtnBgHelper;
import com.nornetia.gameplus.uikit.UIKit;
import com.nornetia.gameplus.utils.ResourceFinder;

/**
 * 账号激活
 */
public class ActivateView extends LoginView {

    private EditText activateEt;
    /**
     * When false, the back icon is invisible and the Android back key does nothing on this page.
     */
    private boolean hasBack = false;

    public ActivateView(boolean hasBack) {
        this.hasBack = hasBack;
    }

    @Override
    public void show() {
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_activate"));

        View backView = loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_back"));
        backView.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doBack();
            }
        });
        // INVISIBLE hides the icon but keeps its space in the layout, unlike GONE.
        backView.setVisibility(hasBack ? View.VISIBLE : View.INVISIBLE);
        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_close"))
                .setOnClickListener(new NoFastClickListener() {
                    @Override
                    public void onNoFastClick(View v) {
                        LoginController.getInstance().doClose();
                    }
                });
        activateEt = (EditText) loginDialog.findViewById(ResourceFinder.getId(ctx, "et_input_activate"));
        TextView enterBtn = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_activate_enter_game"));
        BtnBgHelper.setBtnBg(activateEt, enterBtn);
        UIKit.initHint(loginDialog, activateEt,
                ResourceFinder.getAttrId(ctx, "gl_input_cue"));

        enterBtn.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Passes this view along with the code, trimmed, so " AB12 " is sent as "AB12".
                LoginController.getInstance().doActivate(ActivateView.this
                        , ctx, activateEt.getText().toString().trim(), new ErrorCallback() {
                            @Override
                            public void callback(int code, String msg) {
                            }
                        });
            }
        });
    }

    @Override
    public void onClickAndroidBack() {
        // Matches the back icon: the key navigates back only when the icon is shown.
        if (hasBack)
            LoginController.getInstance().doBack();
    }
}
