/*
 * Applies a text appearance style to a TextView on any API level.
 */
package com.nornetia.gameplus.utils;

import android.content.Context;
import android.os.Build;
import android.widget.TextView;

public class TextViewHelper {

    /**
     * 设置文字样式， 适配 api level 23
     */
    public static void setTextAppearance(Context context, TextView textView, int styleId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The one-argument setTextAppearance exists only from API 23; below that, the form
            // that takes a context is used.
            textView.setTextAppearance(styleId);
        } else {
            textView.setTextAppearance(context, styleId);
        }
    }
}
