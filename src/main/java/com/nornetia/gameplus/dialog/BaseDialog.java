package com.nornetia.gameplus.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The SDK's dialogs: a Dialog in the theme that the caller names.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
