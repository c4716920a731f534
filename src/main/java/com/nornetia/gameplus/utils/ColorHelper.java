/*
 * Reads a colour resource through the call that fits the running Android version.
 */
package com.nornetia.gameplus.utils;

import android.content.Context;
import android.os.Build;

public class ColorHelper {

    /**
     * 获取颜色， 适配 api level 23
     */
    public static int getColor(Context context, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Context.getColor applies the context's theme; below API 23 the older
            // Resources.getColor is used.
            return context.getColor(colorId);
        }
        return context.getResources().getColor(colorId);
    }
}
