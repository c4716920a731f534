/*
 * Shows a page where the user fills in a real name and an ID number, and forwards each action to
 * the LoginController singleton. show() puts the layout into the dialog and wires the back, close,
 * cancel, info and confirm buttons. Three constructor flags shape the page: force removes the
 * cancel button, hasBack and forpay together decide the back icon, and forpay is also passed on
 * with the submitted data. The confirm button sends both trimmed fields to doFillRealInfo. show()
 * relies on ctx and loginDialog, so init must be called before it.
 */
package com.nornetia.gameplus.login.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetia.gameplus.callback.ErrorCallback;
import com.nornetia.gameplus.dialog.CommonDialog;
import com.nornetia.gameplus.listener.NoFastClickListener;
import com.nornetia.gameplus.login.LoginController;
import com.nornetia.gameplus.uikit.BtnBgHelper;
import com.nornetia.gameplus.uikit.UIKit;
import com.nornetia.gameplus.utils.ResourceFinder;

/**
 * 补填实名信息
 */
public class FillRealInfoView extends LoginView {

    private EditText realNameEt, idEt;
    /**
     * When true, the cancel button is removed, so the page offers no cancel step; the close icon
     * is still wired.
     */
    private boolean force;
    private boolean hasBack = false;
    /**
     * Hides the back icon when true and is passed through to doFillRealInfo.
     */
    private boolean forpay = false;

    public FillRealInfoView(boolean force, boolean hasBack, boolean forpay) {
        this.force = force;
        this.hasBack = hasBack;
        this.forpay = forpay;
    }

    @Override
    public void show() {
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_fill_real_name"));

        View v = loginDialog.findViewById(ResourceFinder
                .getId(ctx, "iv_back"));
        v.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                LoginController.getInstance().doBack();
            }
        });
        // The icon shows only when forpay is false and hasBack is true. For example, hasBack=true
        // with forpay=true leaves it invisible.
        v.setVisibility((!forpay && hasBack) ? View.VISIBLE : View.INVISIBLE);


        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_close"))
                .setOnClickListener(new NoFastClickListener() {
                    @Override
                    public void onNoFastClick(View v) {
                        LoginController.getInstance().doClose();
                    }
                });

        TextView cancelBtn = (TextView) loginDialog
                .findViewById(ResourceFinder
                        .getId(ctx, "tv_cancel_real_name"));
        // GONE also frees the button's layout space, unlike the INVISIBLE back icon.
        cancelBtn.setVisibility(force ? View.GONE : View.VISIBLE);
        cancelBtn.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doClickCancelFillRealInfo();
            }
        });

        realNameEt = (EditText) loginDialog
                .findViewById(ResourceFinder
                        .getId(ctx, "et_fill_real_name"));
        idEt = (EditText) loginDialog
                .findViewById(ResourceFinder
                        .getId(ctx, "et_fill_id"));
        UIKit.initHint(loginDialog, realNameEt,
                ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        UIKit.initHint(loginDialog, idEt,
                ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        TextView confirmBtn = (TextView) loginDialog
                .findViewById(ResourceFinder.getId(ctx,
                        "tv_confirm_real_name"));
        // Both input fields and the confirm button go to the helper together.
        BtnBgHelper.setBtnBg(idEt, realNameEt, confirmBtn);

        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_fill_name_toast")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Each tap on the info icon builds a new dialog; its only button cancels that
                // dialog and changes nothing on this page.
                new CommonDialog.Builder(ctx)
                        .setDescribe1("您的身份证信息仅用于实名补填，我们不会将此信息用于其他任何场景。")
                        .setDescribe2("*海外用户请联系客服。")
                        .setConfirmStr("我知道了")
                        .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View view) {
                                dialog.cancel();
                            }
                        }).create().show();
            }
        });

        confirmBtn.setOnClickListener(new NoFastClickListener() {

            @Override
            public void onNoFastClick(View v) {
                // Name and ID are trimmed separately before being sent with the forpay flag; the
                // error callback ignores its code and message.
                LoginController.getInstance().doFillRealInfo(
                        FillRealInfoView.this, ctx, realNameEt.getText()
                                .toString().trim(), idEt.getText().toString()
                                .trim(), forpay, new ErrorCallback() {

                            @Override
                            public void callback(int code, String msg) {
                            }
                        });
            }

        });
    }

    @Override
    public void onClickAndroidBack() {
        // Only hasBack is checked here, so forpay changes the back icon but not the Android back
        // key.
        if (hasBack)
            LoginController.getInstance().doBack();
    }
}
