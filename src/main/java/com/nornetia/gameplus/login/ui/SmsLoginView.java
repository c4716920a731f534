/*
 * Builds the SMS-code login screen inside the shared login dialog and wires its controls to the
 * LoginController singleton. show() inflates the layout, creates a countdown timer, looks up the
 * views and attaches click handlers. The phone string given to the constructor is split to prefill
 * the country code and number fields. Afterwards the two fields are rejoined as country code,
 * hyphen, number before being passed on. Every view field stays null until show() runs, so the
 * helpers and handlers rely on show() having been called first.
 */
package com.nornetia.gameplus.login.ui;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetia.gameplus.callback.ErrorCallback;
import com.nornetia.gameplus.callback.GetDataCallback;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.dialog.CountryCodeDialog;
import com.nornetia.gameplus.dialog.VoiceCodeDialog;
import com.nornetia.gameplus.listener.NoFastClickListener;
import com.nornetia.gameplus.login.LoginController;
import com.nornetia.gameplus.uikit.BtnBgHelper;
import com.nornetia.gameplus.uikit.UIKit;
import com.nornetia.gameplus.utils.PhoneStrUtil;
import com.nornetia.gameplus.utils.ResourceFinder;
import com.nornetia.gameplus.utils.StringUtils;
import com.nornetia.gameplus.utils.ToastUtil;

public class SmsLoginView extends LoginView {
    private static final String TAG = SmsLoginView.class.getSimpleName();
    private EditText phone;
    private EditText code;
    private boolean enableBack;//是否激活返回
    private TextView enterGame;
    private TextView getSmsCode;
    private TextView tvCountryCode;
    /**
     * Recreated on each call to show(); it drives the seconds label on the send button while it is
     * disabled.
     */
    private CountDownTimer countDownTimer;
    private String phoneStr;
    /**
     * Built once per show(); its phone number is replaced via setPhoneNumber on every click of the
     * voice-code control, before it is displayed.
     */
    private VoiceCodeDialog dlg;

    public SmsLoginView(boolean enableBack, String phoneStr) {
        this.enableBack = enableBack;
        this.phoneStr = phoneStr;
    }

    /**
     * Joins the current country code and number with a hyphen, e.g. "86" and "12345" give
     * "86-12345"; trim only strips whitespace at the ends of the joined text, not around the
     * hyphen.
     */
    private String getPhoneStr() {
        return (tvCountryCode.getText() + "-" + phone.getText()).toString().trim();
    }

    /**
     * The button is disabled before the timer starts so no second request can be sent during the
     * wait; only the timer's onFinish or a failed send re-enables it.
     */
    private void startCountDownTimer() {
        getSmsCode.setEnabled(false);
        countDownTimer.start();
    }

    @Override
    public void onClickAndroidBack() {
        // With enableBack false the system back key is ignored on this screen.
        if (enableBack) {
            LoginController.getInstance().doBack();
        }
    }

    @Override
    public void show() {
        super.show();
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_sms_login"));
        // Runs for Config.SMS_WAIT_TIME seconds and ticks once a second; integer division
        // truncates, so 4500 ms left is shown as "4 '".
        countDownTimer = new CountDownTimer(Config.SMS_WAIT_TIME * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getSmsCode.setText(millisUntilFinished / 1000 + " '");
            }

            @Override
            public void onFinish() {
                getSmsCode.setEnabled(true);
                getSmsCode.setText(ResourceFinder.getString(ctx, "gl_get_ver_code"));
            }
        };

        phone = (EditText) loginDialog.findViewById(ResourceFinder.getId(ctx, "et_input_phone"));
        code = (EditText) loginDialog.findViewById(ResourceFinder.getId(ctx, "et_sms_code"));
        UIKit.initHint(loginDialog, phone, ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        UIKit.initHint(loginDialog, code, ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        enterGame = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_enter_game"));

        getSmsCode = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_get_sms_code"));
        // Send handler: an empty number gets a toast. The number, split on "#", is then checked
        // together with the country code, and a failed check ends this handler with no request
        // sent.
        getSmsCode.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                String phoneNumber = phone.getText().toString().trim();
                if (phoneNumber.length() == 0) {
                    ToastUtil.showMessage(ctx, ResourceFinder.getString(ctx, "gl_input_phone"));
                    return;
                }
                if (PhoneStrUtil.isPhoneFormatRight(ctx, tvCountryCode.getText().toString(), phone.getText().toString().trim().split("#"))) {
                    // Stores the combined country-code and number string in the controller before
                    // asking it to send the SMS.
                    LoginController.getInstance().setInputPhoneStr(getPhoneStr());
                    LoginController.getInstance().doClickSendSms(SmsLoginView.this, ctx, PhoneStrUtil.getPhoneStr(tvCountryCode.getText(), phoneNumber), "4", false, new ErrorCallback() {
                        @Override
                        public void callback(int status, String msg) {
                            // Only status 0 starts the countdown; any other status shows the
                            // returned message and restores the button's label and enabled state.
                            if (status == 0) {
                                startCountDownTimer();
                            } else {
                                ToastUtil.showMessage(ctx, msg);
                                getSmsCode.setEnabled(true);
                                getSmsCode.setText(ResourceFinder.getString(ctx, "gl_get_ver_code"));
                            }
                        }
                    });
                }
            }
        });

        // Assigned after the send handler is attached; that handler reads it only when clicked,
        // after show() has finished.
        tvCountryCode = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_country_code"));
        tvCountryCode.setText(PhoneStrUtil.getPhoneCountryCode(phoneStr));
        loginDialog.findViewById(ResourceFinder.getId(ctx, "view_country_code")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                CountryCodeDialog dlg = new CountryCodeDialog(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"), new GetDataCallback() {
                    @Override
                    public void callback(int index, String countryName, String countryCode) {
                        // An empty code from the picker leaves the current country code unchanged.
                        if (tvCountryCode != null && !StringUtils.isNull(countryCode)) {
                            tvCountryCode.setText(countryCode);
                        }
                    }
                });
                dlg.show();

            }
        });

        enterGame.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Builds the same hyphen-joined phone string inline and passes null instead of
                // this view, along with the trimmed code.
                LoginController.getInstance().doSmsLogin(null, ctx, tvCountryCode.getText() + "-" + phone.getText().toString().trim(), code.getText().toString().trim(), "4");
            }
        });

        //密码登陆
        loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_psd_login")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doClickPwdLogin(tvCountryCode.getText().toString().trim() + "-" + phone.getText().toString().trim());
            }
        });
        //退出按钮
        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doClose();
            }
        });
        View backView = loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_back"));
        // INVISIBLE hides the back icon but keeps its space in the layout.
        backView.setVisibility(enableBack ? View.VISIBLE : View.INVISIBLE);
        backView.setOnClickListener(new NoFastClickListener() {
            public void onNoFastClick(View v) {
                // Stores the current input in the controller before navigating back, matching what
                // the Android back key does, which skips this step.
                LoginController.getInstance().setInputPhoneStr(getPhoneStr());
                LoginController.getInstance().doBack();
            }
        });

        dlg = new VoiceCodeDialog(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"), loginDialog, getPhoneStr(), "4");
        loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_get_voice_code")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(phone.getText().toString().trim())) {
                    ToastUtil.showMessage(ctx, "请输入手机号码");
                    return;
                }
                // Applies the same format check as the SMS button; the phone string is set on the
                // dialog and stored in the controller only when it passes.
                if (PhoneStrUtil.isPhoneFormatRight(ctx, tvCountryCode.getText().toString(), phone.getText().toString().trim().split("#"))) {
                    dlg.setPhoneNumber(getPhoneStr());
                    LoginController.getInstance().setInputPhoneStr(getPhoneStr());
                    dlg.show();
                }
            }
        });

        BtnBgHelper.setBtnBg(this.phone, this.code, enterGame);
        // Fills in the number part of the constructor's phone string; the country code part was
        // already set above.
        this.phone.setText(PhoneStrUtil.getPhoneNum(phoneStr));
    }
}
