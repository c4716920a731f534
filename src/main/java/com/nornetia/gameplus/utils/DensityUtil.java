/*
 * Converts dp to pixels using the screen density.
 */
package com.nornetia.gameplus.utils;

import android.content.Context;

public class DensityUtil {

    /**
     * dp 转为像素，四舍五入
     */
    public static int dip2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result: 10 dp gives 15 at density 1.5 and 13 at
        // 1.33.
        return (int) (dpValue * scale + 0.5f);
    }
}
