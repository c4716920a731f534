package com.nornetia.gshare.util;

import android.util.Log;

/**
 * 日志工具类
 *
 */
public class GShareLogUtils
{
	/**
	 * Every overload logs under this single tag, so one logcat filter shows all SDK output.
	 */
	public final static String TAG = "GShareSDK";
	
	/**
	 * 输出DEBUG级别日志，不带tag标签，原样输出
	 * @param msg
	 */
	public static void d(String msg) {

			Log.d(TAG, msg);
	}
	
	/**
	 * 输出DEBUG级别日志，带tag标签，原样输出
	 * @param tag
	 * @param msg
	 */
	public static void d(String tag, String msg) 
	{
	
			// The caller's tag becomes a message prefix. For example, d("Pay", "ok") logs
			// "[Pay]ok" under GShareSDK.
			Log.d(TAG, "[" + tag + "]" + msg);
	}

	/**
	 * 输出ERROR级别日志，不带tag标签，原样输出
	 * @param msg
	 */
	public static void e(String msg) {

			Log.e(TAG, msg);
	}


	/**
	 * 输出ERROR级别日志，带tag标签，原样输出
	 * @param tag
	 * @param msg
	 */
	public static void e(String tag, String msg) 
	{

			Log.e(TAG, "[" + tag + "]" + msg);

	}

	/**
	 * 输出INFO级别日志，不带tag标签，原样输出
	 * @param msg
	 */
	public static void i(String msg) 
	{
			Log.i(TAG, msg);
	}

	/**
	 * 输出INFO级别日志，带tag标签，原样输出
	 * @param tag
	 * @param msg
	 */
	public static void i(String tag, String msg) {

			Log.i(TAG, "[" + tag + "]" + msg);

	}


	/**
	 * 输出VERBOSE级别日志，不带tag标签，原样输出
	 * @param msg
	 */
	public static void v(String msg) 
	{
		Log.v(TAG, msg);
	}

	/**
	 * 输出VERBOSE级别日志，带tag标签，原样输出
	 * @param tag
	 * @param msg
	 */
	public static void v(String tag, String msg) 
	{
		Log.v(TAG, "[" + tag + "]" + msg);
	}

	/**
	 * 输出WARN级别日志，不带tag标签，原样输出
	 * @param msg
	 */
	public static void w(String msg) 
	{
			Log.w(TAG, msg);
	}

	/**
	 * 输出WARN级别日志，带tag标签，原样输出
	 * @param tag
	 * @param msg
	 */
	public static void w(String tag, String msg) 
	{
			Log.w(TAG, "[" + tag + "]" + msg);
	}

}
