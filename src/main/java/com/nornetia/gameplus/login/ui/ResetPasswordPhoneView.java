/*
 * First step of a password reset: takes a country code and phone number, asks the controller to
 * send an SMS code and, once that succeeds, moves to the next step with the same number. The
 * constructor splits the incoming phone string. The country code can be changed through
 * CountryCodeDialog, and the number is read from the edit field only when Next is tapped. The code
 * is kept in countryCodeStr, which the dialog callback, the back handler and the Next handler all
 * read.
 */
package com.nornetia.gameplus.login.ui;

import android.view.View;
import android.widget.EditText;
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
import com.nornetia.gameplus.utils.ToastUtil;

@SuppressWarnings("FieldCanBeLocal")
public class ResetPasswordPhoneView extends LoginView {

    /**
     * Current country code; replaced whenever the dialog returns a non-empty value.
     */
    private String countryCodeStr;
    /**
     * Number given to the constructor; edits in the phone field never update it.
     */
    private String phoneStr;
    @SuppressWarnings("FieldCanBeLocal")
    private TextView countryCodeTv;
    private EditText phoneEt;
    private TextView nextTv;

    public ResetPasswordPhoneView(String phoneStr) {
        this.countryCodeStr = PhoneStrUtil.getPhoneCountryCode(phoneStr);
        this.phoneStr = PhoneStrUtil.getPhoneNum(phoneStr);
    }

    @Override
    public void onClickAndroidBack() {
        LoginController.getInstance().doBack();
    }

    @Override
    public void show() {
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_reset_password_phone"));
        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_back")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // After going back, the controller is handed the code and number joined with "-".
                // The number is the constructor's value, not what was typed, while the code
                // includes any pick made in the dialog.
                LoginController.getInstance().doBack();
                LoginController.getInstance().setInputPhoneStr(countryCodeStr + "-" + phoneStr);
            }
        });
        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doClose();
            }
        });

        loginDialog.findViewById(ResourceFinder.getId(ctx, "view_country_code")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                CountryCodeDialog dlg = new CountryCodeDialog(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"), new GetDataCallback() {

                    @Override
                    public void callback(int what, String msg, String data) {
                        // A null or empty choice leaves the code unchanged; otherwise the label
                        // and the stored code change together, so Next sends the code that is
                        // shown.
                        if (countryCodeTv != null && !StringUtils.isNull(data)) {
                            countryCodeTv.setText(data);
                            countryCodeStr = data;
                        }
                    }
                });
                dlg.show();
            }
        });
        countryCodeTv = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_reset_psd_country_code"));
        phoneEt = loginDialog.findViewById(ResourceFinder.getId(ctx, "et_reset_psd_input_phone"));
        nextTv = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_reset_psd_next"));
        BtnBgHelper.setBtnBg(phoneEt, nextTv);

        UIKit.initHint(loginDialog, phoneEt, ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        countryCodeTv.setText(countryCodeStr);
        phoneEt.setText(phoneStr);
        nextTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // The number is read from the field at tap time and combined with the current code
                // by PhoneStrUtil; the "2" argument is passed through as-is.
                String finalPhoneStr = PhoneStrUtil.getPhoneStr(countryCodeStr, phoneEt.getText());
                LoginController.getInstance().doClickSendSms(ResetPasswordPhoneView.this, ctx, finalPhoneStr, "2", false, new ErrorCallback() {
                    @Override
                    public void callback(int error, String errorMessage) {
                        if (error == 0) {//发送成功
                            // On success, the number that the code was sent to moves forward, even
                            // if the fields were edited while the request was pending.
                            LoginController.getInstance().doClickResetPasswordNext(finalPhoneStr);
                        } else { //发送失败
                            ToastUtil.showMessage(ctx, errorMessage);
                        }
                    }
                });
            }

        });
    }
}
