/*
 * Runs tasks on one shared background thread, one at a time, in the order they are submitted.
 */
package com.nornetia.gameplus.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *Description: 该类只分配单线程，一个一个的执行请求 
 */

public class GLRequestSingleExecutor {
	
	private static ExecutorService threadPool = Executors.newSingleThreadExecutor();

	public static void doAsync(Runnable run) {
		threadPool.execute(run);
	}

}
