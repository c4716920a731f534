/*
 * Builds a CommonDialog from a title, a message and button texts, and reports the user's choice
 * through the LoginCallback with an empty data map. The cancel button appears only when the cancel
 * text is non-empty. Without it, only the ok code can ever be reported.
 */
package com.nornetia.gameplus.newsdpmobile;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.dialog.CommonDialog;

import java.util.HashMap;

/**
 * A message box of the older entry points, shown as a CommonDialog: ok answers 0, cancel -100.
 */
public class SDPShowBox {

    public static void showUI(Activity act, String title, String msg, String cancel, String ok,
            final LoginCallback callback, int style) {
        CommonDialog.Builder builder = new CommonDialog.Builder(act).setTitle(title).setDescribe1(msg)
                .setConfirmStr(ok).setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        // A new empty map is made on each click, so the receiver always gets
                        // non-null data.
                        callback.callback(0, "", new HashMap<String, String>());
                    }
                });
        // A null or "" cancel text shows only the ok button, so -100 can then never reach the
        // callback.
        if (cancel != null && cancel.length() > 0) {
            builder.setCancelStr(cancel).setCancelOnClickListener(new CommonDialog.OnClickListener() {
                @Override
                public void onClick(Dialog dialog, View v) {
                    callback.callback(-100, "", new HashMap<String, String>());
                }
            });
        }
        builder.create().show();
    }
}
