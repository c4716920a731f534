/*
 * Flags calls that come within 1000 ms of the last call that was not flagged; each instance keeps
 * its own time.
 */
package com.nornetia.gameplus.utils;

/**
 * 
 * 检测快速点击,间隔不足1秒的击点事件为快速点击
 * 
 */
public class FastClickChecker {
	// 最快点击时间间隔
	private static final long FAST_CLICK_INTERVAL = 1000L;
	private long lastClickTime;

	/**
	 * 最近一次调用isFastClick()之前的isFastClick()比较 判断是否为快速点击
	 * 
	 * @return 上次过来时间为之前1秒之内过来的,返回true,反之返回false
	 */
	public boolean isFastClick() {
		long cur = System.currentTimeMillis();
		/* 如果点击时间间隔为之前1秒之内... */
		long backTime = cur - lastClickTime;
		// A flagged call leaves lastClickTime unchanged. Calls at t, t+600 and t+1100 ms give
		// false, true, false.
		if (backTime >= 0 && backTime <= FAST_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = cur;
		return false;
	}
}
