package com.nornetia.gameplus.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

/**
 * Reads a text style that a theme attribute points to (e.g. gl_input_cue): its size in pixels,
 * its colour and its alpha. An attribute the theme does not set gives the defaults.
 */
public class StyleUtil {

    public static TypedValue getTypeValue(Context context, int attrId) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attrId, value, true);
        return value;
    }

    private static TypedArray obtain(Context context, TypedValue value, int attr) {
        return context.obtainStyledAttributes(value.data, new int[]{attr});
    }

    public static int getTextSize(Context context, TypedValue value) {
        TypedArray a = obtain(context, value, android.R.attr.textSize);
        int size = a.getDimensionPixelSize(0, 0);
        a.recycle();
        return size;
    }

    public static int getTextColor(Context context, TypedValue value) {
        TypedArray a = obtain(context, value, android.R.attr.textColor);
        int color = a.getColor(0, 0xFF999999);
        a.recycle();
        return color;
    }

    public static float getTextAlpha(Context context, TypedValue value) {
        TypedArray a = obtain(context, value, android.R.attr.alpha);
        float alpha = a.getFloat(0, 1.0f);
        a.recycle();
        return alpha;
    }
}
