/*
 * Shows the password login page and forwards each action to the LoginController singleton. A
 * combined phone string from the constructor is split by PhoneStrUtil into a country code label
 * and a number field. The back icon first stores the typed phone back in the controller as
 * "code-number" and then navigates back. The country code row opens a picker that can replace the
 * code. The forget password, switch to SMS and login buttons each rebuild the phone from the two
 * views and call the matching controller method. The Android back key calls doBack without storing
 * the phone.
 */
package com.nornetia.gameplus.login.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetia.gameplus.callback.ErrorCallback;
import com.nornetia.gameplus.callback.GetDataCallback;
import com.nornetia.gameplus.dialog.CountryCodeDialog;
import com.nornetia.gameplus.listener.NoFastClickListener;
import com.nornetia.gameplus.login.LoginController;
import com.nornetia.gameplus.uikit.BtnBgHelper;
import com.nornetia.gameplus.uikit.UIKit;
import com.nornetia.gameplus.utils.PhoneStrUtil;
import com.nornetia.gameplus.utils.ResourceFinder;
import com.nornetia.gameplus.utils.StringUtils;

/**
 * 密码登录
 */
public class PwdLoginView extends LoginView {

    private EditText edPhone, edPassword;
    private TextView tvCountryCode;
    /**
     * Combined form of country code and number; it is read only in show(), which splits it into
     * the two views.
     */
    private String inputPhoneStr;

    public PwdLoginView(String inputPhoneStr) {
        this.inputPhoneStr = inputPhoneStr;
    }

    @Override
    public void show() {
        // Reports the page start before the layout replaces the dialog content.
        super.show();
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_login_password"));

        edPhone = (EditText) loginDialog.findViewById(ResourceFinder.getId(ctx, "et_input_phone"));
        edPassword = (EditText) loginDialog.findViewById(ResourceFinder.getId(ctx, "et_input_passowrd"));
        UIKit.initHint(loginDialog, edPhone,
                ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        UIKit.initHint(loginDialog, edPassword,
                ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        // The number and the code are pulled out of the same string, so each keeps only its own
        // part.
        edPhone.setText(PhoneStrUtil.getPhoneNum(inputPhoneStr));

        tvCountryCode = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_country_code"));
        tvCountryCode.setText(PhoneStrUtil.getPhoneCountryCode(inputPhoneStr));

        ImageView pwdLoginBackBt = (ImageView) loginDialog.findViewById(ResourceFinder
                .getId(ctx, "iv_back"));
        pwdLoginBackBt.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Joins the trimmed code and number with '-'. For example, code "86" and number
                // "12345" are stored as "86-12345" before going back.
                LoginController.getInstance().setInputPhoneStr(tvCountryCode.getText()
                        .toString().trim() + '-' + edPhone.getText().toString().trim());
                LoginController.getInstance().doBack();
            }
        });
        ImageView pwdLoginCloseBt = (ImageView) loginDialog.findViewById(ResourceFinder
                .getId(ctx, "iv_close"));
        pwdLoginCloseBt.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doClose();
            }
        });

        loginDialog.findViewById(ResourceFinder.getId(ctx, "view_country_code")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                new CountryCodeDialog(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"),
                        new GetDataCallback() {
                            @Override
                            public void callback(int errorCode, String errorMsg, String callbackData) {
                                // The error code and message are ignored. Only non-empty picker
                                // data replaces the code, so cancelling the picker keeps the
                                // current one.
                                if (tvCountryCode != null && !StringUtils.isNull(callbackData)) {
                                    tvCountryCode.setText(callbackData);
                                }
                            }
                        }).show();
            }
        });

        TextView forgetPwdBt = (TextView) loginDialog.findViewById(ResourceFinder
                .getId(ctx, "tv_forget_password"));
        forgetPwdBt.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Here PhoneStrUtil.getPhoneStr builds the phone string from the raw text of both
                // views instead of joining by hand.
                LoginController.getInstance().doClickForgetPassword(PhoneStrUtil.getPhoneStr(tvCountryCode.getText()
                        , edPhone.getText()));
            }
        });

        TextView smsloginBt = (TextView) loginDialog.findViewById(ResourceFinder
                .getId(ctx, "tv_switch_sms_login"));
        smsloginBt.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Passes the same "code-number" form used by the back icon so the SMS page gets
                // the typed phone.
                LoginController.getInstance().doClickSmsLogin(tvCountryCode.getText().toString().trim() + '-'
                        + edPhone.getText().toString().trim());
            }
        });
        TextView pwdLoginBt = (TextView) loginDialog.findViewById(ResourceFinder
                .getId(ctx, "tv_password_login"));
        pwdLoginBt.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Phone and password are trimmed, so surrounding spaces in the password are
                // dropped before login.
                String phone = edPhone.getText().toString().trim();
                String password = edPassword.getText().toString().trim();
                // The country code text is used as shown, without trimming, in front of the "-"
                // and the trimmed number.
                LoginController.getInstance().doPwdLogin(PwdLoginView.this
                        , ctx, tvCountryCode.getText() + "-" + phone, password, new ErrorCallback() {
                            @Override
                            public void callback(int code, String msg) {
                            }
                        });
            }
        });
        BtnBgHelper.setBtnBg(edPhone, edPassword, pwdLoginBt);
    }

    @Override
    public void onClickAndroidBack() {
        // Goes back directly; unlike the back icon, it does not store the typed phone in the
        // controller.
        LoginController.getInstance().doBack();
    }
}
