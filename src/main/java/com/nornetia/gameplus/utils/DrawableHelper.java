/*
 * Finds a drawable's id by resource name through ResourceFinder, then loads it with the call that
 * suits the running API level.
 */
package com.nornetia.gameplus.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class DrawableHelper {

	/**
	 * 获取drawable， 适配 api level 21
	 * @param context
	 * @param resName
	 * @return
	 */
	public static Drawable getDrawable(Context context, String resName){
    	Drawable drawable;
    	int drawableId = ResourceFinder.getDrawableId(context, resName);
		// Context.getDrawable exists only from API 21 (Lollipop); older devices use
		// Resources.getDrawable.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			drawable = context.getDrawable(drawableId);
		} else {
			drawable = context.getResources().getDrawable(drawableId);
		}
		return drawable;
	}
}
