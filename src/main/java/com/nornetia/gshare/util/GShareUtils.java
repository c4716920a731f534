/*
 * Tells whether the app that owns a component is installed, by looking its package up in the
 * PackageManager.
 */
package com.nornetia.gshare.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 分享工具类
 */
public class GShareUtils
{
	/**
	 * 判断组件所属的APP是否已安装，只看包名，不看类名。
	 * @param context 上下文
	 * @param componentName 组件名称
	 * @return 已安装返回true，否则返回false
	 */
	public static boolean isInstalled(Context context, ComponentName componentName)
	{
		if (context == null || componentName == null)
		{
			return false;
		}
		try
		{
			// Flags 0 requests no extra details; only whether NameNotFoundException is thrown
			// matters.
			context.getPackageManager().getPackageInfo(componentName.getPackageName(), 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}
}
