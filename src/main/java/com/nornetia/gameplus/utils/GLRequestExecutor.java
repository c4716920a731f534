/*
 * Runs tasks on one shared pool of 15 threads. Tasks sent while all 15 threads are busy wait in
 * the pool's queue.
 */
package com.nornetia.gameplus.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GLRequestExecutor {
	private static final int THREAD_NUMBER = 15;
	
	private static ExecutorService threadPool = Executors.newFixedThreadPool(THREAD_NUMBER);

	public static void doAsync(Runnable run) {
		threadPool.execute(run);
	}

}
