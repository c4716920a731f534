/*
 * Turns resource names into IDs at run time through Resources.getIdentifier, searching the app's
 * own package, with one getter per resource type. getString feeds that lookup into
 * Context.getString, so the name must exist there.
 */
package com.nornetia.gameplus.utils;

import android.content.Context;

/**
 * Looks the app's resources up by name (0 when there is none).
 */
public class ResourceFinder {

	private static int find(Context context, String name, String type) {
		// The package searched is the running app's, so the SDK's resources are found only after
		// they are merged into the app, by name and type, such as layout "x".
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return find(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return find(context, name, "id");
	}

	public static int getStyleId(Context context, String name) {
		return find(context, name, "style");
	}

	public static int getAttrId(Context context, String name) {
		return find(context, name, "attr");
	}

	public static int getColorId(Context context, String name) {
		return find(context, name, "color");
	}

	public static int getDrawableId(Context context, String name) {
		return find(context, name, "drawable");
	}

	public static int getAnimId(Context context, String name) {
		return find(context, name, "anim");
	}

	public static int getArrayId(Context context, String name) {
		return find(context, name, "array");
	}

	public static int getStringId(Context context, String name) {
		return find(context, name, "string");
	}

	public static String getString(Context context, String name) {
		// An unknown name gives ID 0, and Context.getString then throws
		// Resources.NotFoundException rather than returning null.
		return context.getString(getStringId(context, name));
	}
}
