package com.nornetia.gameplus;

import android.content.Context;

import com.nornetia.gameplus.utils.IMEIUtil;

public class GamePlus {
	/** How long a waiting dialog stays before it gives up, in milliseconds. */
	private static final int LOAD_WAIT_TIME = 150000;

	/** The device id that the SDK sends to its server. */
	public static String getDeviceId(Context context) {
		return IMEIUtil.getDeviceIdAndroidId(context);
	}

	public static int getLoadWaitTime() {
		return LOAD_WAIT_TIME;
	}
}
