/*
 * Shows a non-cancelable dialog that offers a voice-call check code for the phone number it holds,
 * as an alternative to SMS. The close icon dismisses it. The get-code text calls
 * LoginController.doClickSendSms with the stored phone, the smsType and the voice flag true. On
 * success it disables itself and counts down Config.VOICE_WAIT_TIME seconds before it is enabled
 * again. On failure it restores the label and toasts the message.
 */
package com.nornetia.gameplus.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.nornetia.gameplus.callback.ErrorCallback;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.listener.NoFastClickListener;
import com.nornetia.gameplus.login.LoginController;
import com.nornetia.gameplus.login.LoginDialog;
import com.nornetia.gameplus.utils.ColorHelper;
import com.nornetia.gameplus.utils.MySpannableString;
import com.nornetia.gameplus.utils.ResourceFinder;
import com.nornetia.gameplus.utils.ToastUtil;

public class VoiceCodeDialog extends BaseDialog {

    private Context context;
    private String phone;
    private String smsType;
    private TextView desTv;
    private TextView remindTv;
    private TextView getVoiceCodeTv;

    /**
     * The theme goes to BaseDialog, and setPhoneNumber can replace the phone before the button is
     * pressed.
     */
    public VoiceCodeDialog(Context context, int theme, LoginDialog parent,
                           String phone, String smsType) {
        super(context, theme);
        this.context = context;
        this.phone = phone;
        this.smsType = smsType;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key and outside touches don't close it; only the close icon does.
        setCancelable(false);
        setContentView(ResourceFinder.getLayoutId(context, "gl_dialog_voice_code"));
        desTv = (TextView) findViewById(ResourceFinder.getId(context, "tv_dialog_voice_code_des"));
        remindTv = (TextView) findViewById(ResourceFinder.getId(context, "tv_dialog_voice_code_remind"));
        getVoiceCodeTv = (TextView) findViewById(ResourceFinder.getId(context, "tv_dialog_get_voice_code"));

        findViewById(ResourceFinder.getId(context, "iv_close"))
                .setOnClickListener(new NoFastClickListener() {
                    @Override
                    public void onNoFastClick(View v) {
                        dismiss();
                    }
                });

        MySpannableString spannableString = new MySpannableString("如果您收不到短信验证码，请您尝试接听来自:021-55550100语音电话并获取验证码。");
        // Colors only the listed number substring inside the description, using the important
        // color.
        spannableString.setTextStyle(ColorHelper.getColor(context, ResourceFinder.getColorId(context, "gl_important_color")), new String[]{"021-55550100"});
        desTv.setText(spannableString);

        MySpannableString remindString = new MySpannableString("温馨提示:如果您曾经屏蔽过示例公司的短信推送，请发送000000到10655500解除屏蔽");
        // Colors only the leading label of the reminder text.
        remindString.setTextStyle(ColorHelper.getColor(context, ResourceFinder.getColorId(context, "gl_body_txt2_1_color")), new String[]{"温馨提示:"});
        remindTv.setText(remindString);

        getVoiceCodeTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // The phone field is read at each click, so a number set later through
                // setPhoneNumber is the one sent.
                LoginController.getInstance().doClickSendSms(VoiceCodeDialog.this,
                        context, phone, smsType, true, new ErrorCallback() {
                            @Override
                            public void callback(int code, String message) {
                                if (code == 0) {
                                    // Disabled for the whole countdown so no second request can be
                                    // sent until onFinish.
                                    getVoiceCodeTv.setEnabled(false);
                                    // Runs for VOICE_WAIT_TIME seconds and ticks each second,
                                    // counting down in whole seconds until onFinish restores the
                                    // button.
                                    new CountDownTimer(Config.VOICE_WAIT_TIME * 1000, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            // Whole seconds are truncated by integer division; for
                                            // example, 4999 ms remaining shows as 4 '.
                                            getVoiceCodeTv.setText(millisUntilFinished / 1000 + " '");
                                        }

                                        @Override
                                        public void onFinish() {
                                            getVoiceCodeTv.setEnabled(true);
                                            getVoiceCodeTv.setText("获取语音验证码");
                                        }
                                    }.start();
                                } else {
                                    // A failed request leaves the button usable right away with
                                    // its original label.
                                    getVoiceCodeTv.setEnabled(true);
                                    getVoiceCodeTv.setText("获取语音验证码");
                                    ToastUtil.showMessage(context, message);
                                }
                            }
                        });
            }
        });
    }


    public void setPhoneNumber(String phone) {
        this.phone = phone;
    }

}
