/*
 * Holds one process-wide Context. getApplicationContext returns null until setApplicationContext
 * is called, and each call replaces the stored context.
 */
package com.nornetia.gameplus.utils;

import android.content.Context;

public class EnvUtil {

    private static Context mContext;

    public static Context getApplicationContext() {
        return mContext;
    }

    public static void setApplicationContext(Context context) {
        mContext = context;
    }


}
