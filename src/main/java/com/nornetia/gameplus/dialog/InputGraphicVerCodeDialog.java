/*
 * Asks the user to type the image verification code for a phone-related request. The image is
 * loaded from checkCodeUrl, and tapping it reloads from the current URL. Confirm sends the trimmed
 * input, together with the guid, phone, type and voiceMsg flag, to
 * LoginController.doCheckCodeVerify. On success the ErrorCallback gets 0 and the dialog closes. On
 * failure it gets the code and message, the guid and URL are replaced by the returned ones, the
 * image reloads, a toast shows the message and the input clears.
 */
package com.nornetia.gameplus.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetia.gameplus.callback.ErrorCallback;
import com.nornetia.gameplus.listener.NoFastClickListener;
import com.nornetia.gameplus.login.LoginController;
import com.nornetia.gameplus.login.LoginDialog;
import com.nornetia.gameplus.login.model.CheckCodeCallback;
import com.nornetia.gameplus.uikit.BtnBgHelper;
import com.nornetia.gameplus.uikit.UIKit;
import com.nornetia.gameplus.utils.ImageLoader;
import com.nornetia.gameplus.utils.ResourceFinder;
import com.nornetia.gameplus.utils.ToastUtil;
import com.nornetia.gameplus.utils.log.Log;

/**
 * 提示输入图形验证码解释
 */
public class InputGraphicVerCodeDialog extends BaseDialog {

    private EditText inputCodeEt;
    private TextView confirmBtn;
    private ImageView codePic;
    /**
     * Replaced after each failed verification, so the next confirm sends the guid paired with the
     * image now shown.
     */
    private String checkCodeGuid;
    private String checkCodeUrl;
    private LoginDialog loginDialog;
    private String phone;
    private String type;
    private boolean voiceMsg;
    private ErrorCallback callback;
    private final String TAG = "InputGraphicVerCodeDialog";
    private Context context;

    public InputGraphicVerCodeDialog(Context context, int theme, LoginDialog loginDialog, String phone,
            String checkCodeGuid, String checkCodeUrl, String type, boolean voiceMsg, ErrorCallback cb) {
        super(context, theme);
        this.checkCodeGuid = checkCodeGuid;
        this.checkCodeUrl = checkCodeUrl;
        this.loginDialog = loginDialog;
        this.phone = phone;
        this.type = type;
        this.voiceMsg = voiceMsg;
        this.callback = cb;
        this.context = context;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceFinder.getLayoutId(context, "gl_dialog_input_graphic_ver_code"));
        // The back key cannot cancel this dialog; the close icon or a verification result closes
        // it.
        setCancelable(false);
        findViewById(ResourceFinder.getId(context, "iv_close")).setOnClickListener(new NoFastClickListener() {
            
            @Override
            public void onNoFastClick(View v) {
                cancel();
            }
        });
        inputCodeEt = (EditText) findViewById(ResourceFinder.getId(context, "et_input_graphic_ver_code"));
        UIKit.initHint(loginDialog, inputCodeEt, ResourceFinder.getAttrId(context, "gl_input_cue"));
        confirmBtn = (TextView) findViewById(ResourceFinder.getId(context, "tv_graphic_ver_code_confirm"));
        codePic = (ImageView) findViewById(ResourceFinder.getId(context, "iv_graphic_ver_code"));
        codePic.setOnClickListener(new NoFastClickListener() {
            
            @Override
            public void onNoFastClick(View v) {
                ImageLoader.showImage(getContext(), codePic, checkCodeUrl);
            }
        });
        ImageLoader.showImage(getContext(), codePic, checkCodeUrl);
        confirmBtn.setOnClickListener(new NoFastClickListener() {

            @Override
            public void onNoFastClick(View v) {
                String inputCode = inputCodeEt.getText().toString().trim();
                // Passes this dialog as the first argument of doCheckCodeVerify, together with the
                // fields that were set when the dialog was constructed.
                LoginController.getInstance().doCheckCodeVerify(InputGraphicVerCodeDialog.this, getContext(), false,
                        checkCodeGuid, inputCode, phone, type, voiceMsg,
                        new CheckCodeCallback() {

                            @Override
                            public void callback(int code, String msg, String guid, String codeUrl) {
                                Log.debug(TAG, "doCheckCodeLogin Callback,code = " + code + ",message = " + msg
                                        + ",url = " + codeUrl);
                                // Code 0 means the code was accepted. The caller is told before
                                // the dialog is cancelled.
                                if (code == 0) {
                                    callback.callback(0, "");
                                    cancel();
                                } else {
                                    callback.callback(code, msg);
                                    checkCodeGuid = guid;
                                    checkCodeUrl = codeUrl;
                                    // An empty returned URL cancels the dialog. The reload, toast
                                    // and clear steps below still run afterwards.
                                    if (TextUtils.isEmpty(codeUrl)) {
                                        cancel();
                                    }
                                    ImageLoader.showImage(getContext(), codePic, checkCodeUrl);
                                    ToastUtil.showMessage(context, msg);
                                    inputCodeEt.setText("");
                                }
                            }
                        });
            }
        });
        BtnBgHelper.setBtnBg(inputCodeEt, confirmBtn);
    }
}
