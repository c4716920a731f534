/*
 * Final step of a password reset: shows the country code and number the reset is for, takes a new
 * password and hands it to LoginController.doSetPassword. The constructor splits the combined
 * phone string once. show() then fills the layout from those two parts and wires back, close and
 * submit, using the inherited loginDialog and ctx.
 */
package com.nornetia.gameplus.login.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetia.gameplus.listener.NoFastClickListener;
import com.nornetia.gameplus.login.LoginController;
import com.nornetia.gameplus.uikit.BtnBgHelper;
import com.nornetia.gameplus.uikit.UIKit;
import com.nornetia.gameplus.utils.PhoneStrUtil;
import com.nornetia.gameplus.utils.ResourceFinder;

@SuppressWarnings("FieldCanBeLocal")
public class ResetPasswordInputView extends LoginView {

    private String countryStr;
    private String phoneNumberStr;
    @SuppressWarnings("FieldCanBeLocal")
    private TextView countryCodeTv;
    private TextView phoneNumberTv;
    private EditText inputPsdEt;
    private TextView enterGameTv;

    public ResetPasswordInputView(String phoneStr) {
        // Both parts come from PhoneStrUtil, and the two text views show them exactly as returned.
        this.countryStr = PhoneStrUtil.getPhoneCountryCode(phoneStr);
        this.phoneNumberStr = PhoneStrUtil.getPhoneNum(phoneStr);
    }

    /**
     * The hardware back key does the same as the iv_back button.
     */
    @Override
    public void onClickAndroidBack() {
        LoginController.getInstance().doBack();
    }

    @Override
    public void show() {
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_reset_password_input"));

        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_back")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doBack();
            }
        });
        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doClose();
            }
        });
        countryCodeTv = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_reset_psd_country_code"));
        phoneNumberTv = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_reset_psd_phone"));
        countryCodeTv.setText(countryStr);
        phoneNumberTv.setText(phoneNumberStr);
        inputPsdEt = loginDialog.findViewById(ResourceFinder.getId(ctx, "et_reset_psd_input_psd"));
        enterGameTv = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_reset_psd_enter_game"));

        BtnBgHelper.setBtnBg(inputPsdEt, enterGameTv);
        UIKit.initHint(loginDialog, inputPsdEt, ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        enterGameTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // The password is trimmed before it is sent, so leading or trailing spaces never
                // reach doSetPassword. An empty field is sent as an empty string and left to the
                // controller to handle.
                LoginController.getInstance().doSetPassword(ResetPasswordInputView.this, ctx, inputPsdEt.getText().toString().trim());
            }
        });
    }

}
