/*
 * Middle step of a password reset: shows where the SMS code went, lets the player request it again
 * by SMS or by voice, and submits the entered code through LoginController.doSmsLogin. show()
 * starts the resend cooldown at once, so the SMS button is disabled when the view appears. Every
 * request rebuilds the full number by joining countryCode and phoneNumber with "-".
 */
package com.nornetia.gameplus.login.ui;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetia.gameplus.callback.ErrorCallback;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.dialog.VoiceCodeDialog;
import com.nornetia.gameplus.listener.NoFastClickListener;
import com.nornetia.gameplus.login.LoginController;
import com.nornetia.gameplus.uikit.BtnBgHelper;
import com.nornetia.gameplus.uikit.UIKit;
import com.nornetia.gameplus.utils.MySpannableString;
import com.nornetia.gameplus.utils.PhoneStrUtil;
import com.nornetia.gameplus.utils.ResourceFinder;
import com.nornetia.gameplus.utils.ToastUtil;

@SuppressWarnings("FieldCanBeLocal")
public class ResetPasswordSmsCodeView extends LoginView {
    /**
     * Voice-code dialog, built once in show() and reused by every tap on the voice button.
     */
    private Dialog dlg;
    private final String TAG = ResetPasswordSmsCodeView.class.getSimpleName();

    private String countryCode, phoneNumber;
    private EditText inputSmsCodeEt;
    private TextView resetPsdSmsCodeDes, getSmsCodeTv, getVoiceCodeTv;
    private TextView nextTv;

    public ResetPasswordSmsCodeView(String phoneStr) {
        // The phone string is split only here; all later requests rebuild it from these two parts.
        countryCode = PhoneStrUtil.getPhoneCountryCode(phoneStr);
        phoneNumber = PhoneStrUtil.getPhoneNum(phoneStr);
    }

    @Override
    public void onClickAndroidBack() {
        LoginController.getInstance().doBack();
    }

    @Override
    public void show() {
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_reset_password_sms_code"));
        resetPsdSmsCodeDes = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_reset_psd_sms_code_des"));
        // Only the text before the first "#" in the number is shown; with no "#", split returns
        // the whole number. The full, uncut number is still what gets passed to setFontStyle.
        MySpannableString smsDes = new MySpannableString("已发送短信至\n" + phoneNumber.split("#")[0]);
        smsDes.setFontStyle(ctx, ResourceFinder.getStyleId(ctx, "gl_bt_assistant_light"), phoneNumber);
        resetPsdSmsCodeDes.setText(smsDes);
        inputSmsCodeEt = loginDialog.findViewById(ResourceFinder.getId(ctx, "et_reset_psd_sms_code"));
        getSmsCodeTv = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_reset_psd_get_sms_code"));
        getSmsCodeTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // On success the cooldown restarts. On failure the error is shown and the button
                // gets back its normal label and its enabled state, so the player can try again
                // right away.
                LoginController.getInstance().doClickSendSms(ResetPasswordSmsCodeView.this, ctx, countryCode + "-" + phoneNumber, "2", false, new ErrorCallback() {
                    @Override
                    public void callback(int error, String errorMessage) {
                        if (error == 0) {//发送成功
                            startCountDownTimer();
                        } else { //发送失败
                            ToastUtil.showMessage(ctx, errorMessage);

                            getSmsCodeTv.setEnabled(true);
                            getSmsCodeTv.setText(ResourceFinder.getString(ctx, "gl_get_ver_code"));
                        }
                    }
                });
            }
        });
        // Started here so the resend button is locked as soon as the view appears.
        startCountDownTimer();
        getVoiceCodeTv = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_reset_psd_get_voice_code"));
        // The dialog gets the same joined "code-number" string and the same "2" argument as the
        // SMS requests.
        dlg = new VoiceCodeDialog(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"), loginDialog, countryCode + "-" + phoneNumber, "2");
        getVoiceCodeTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                dlg.show();

            }
        });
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
        nextTv = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_reset_psd_sms_code_next"));
        BtnBgHelper.setBtnBg(inputSmsCodeEt, nextTv);
        UIKit.initHint(loginDialog, inputSmsCodeEt, ResourceFinder.getAttrId(ctx, "gl_input_cue"));

        nextTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // The trimmed code goes to doSmsLogin with "1" as its last argument, unlike the
                // "2" used when sending.
                LoginController.getInstance().doSmsLogin(ResetPasswordSmsCodeView.this, ctx, countryCode + "-" + phoneNumber, inputSmsCodeEt.getText().toString().trim(), "1");
            }

        });
    }

    /**
     * Disables the resend button and counts down Config.SMS_WAIT_TIME seconds, which are
     * multiplied by 1000 because CountDownTimer takes milliseconds, with one tick per second. Each
     * tick shows the whole seconds left, rounded down, followed by " '". On finish the label and
     * the enabled state are restored.
     */
    private void startCountDownTimer() {
        getSmsCodeTv.setEnabled(false);
        final CountDownTimer timer = new CountDownTimer(Config.SMS_WAIT_TIME * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                getSmsCodeTv.setText((millisUntilFinished / 1000) + " '");
            }

            @Override
            public void onFinish() {
                getSmsCodeTv.setEnabled(true);
                getSmsCodeTv.setText(ResourceFinder.getString(ctx, "gl_get_ver_code"));
            }
        };
        timer.start();
    }
}
