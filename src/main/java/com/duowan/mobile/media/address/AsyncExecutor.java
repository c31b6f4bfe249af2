/*
 * Runs tasks on one shared pool of up to four threads, created on first use and created again
 * after a shutdown.
 */
package com.duowan.mobile.media.address;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AsyncExecutor {
	
	public synchronized static void execute(Runnable runnable) {
		if (executor == null || executor.isTerminated() || executor.isShutdown()) {
			// Idle threads exit after 60 seconds, and the SynchronousQueue holds no backlog of
			// waiting tasks.
			executor = new ThreadPoolExecutor(0, 4, 60l,
				TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
		}
		executor.submit(runnable);
	}
	
	private static ExecutorService executor = null;
}
