package com.solvito.yijian.http;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The shared pool that runs the app's background requests.
 */
public class ThreadPoolWrap {
	private static final int POOL_SIZE = 5;
	private static ThreadPoolWrap instance;
	private final ThreadPoolExecutor mExecutor;

	private ThreadPoolWrap() {
		// Core and maximum are both 5 and the queue is unbounded. At most five tasks run at once,
		// and further tasks wait in the queue instead of being rejected.
		mExecutor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		// Idle threads, core ones included, end after 30 seconds, so an unused pool holds no
		// threads.
		mExecutor.allowCoreThreadTimeOut(true);
	}

	public static synchronized ThreadPoolWrap getThreadPool() {
		if (instance == null) {
			instance = new ThreadPoolWrap();
		}
		return instance;
	}

	public void executeTask(Runnable runnable) {
		mExecutor.execute(runnable);
	}

	/** Drops a task that has not started yet; true if it was still queued. */
	public boolean removeTask(Runnable runnable) {
		return mExecutor.remove(runnable);
	}
}
