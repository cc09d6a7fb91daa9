/*
 * init must run before invoke or call; the cached pool starts threads as needed and reuses idle
 * ones.
 */
package com.taltetra.july.remote;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 后台线程池，执行网络请求。
 */
public class AsynchronizedInvoke {
	private ExecutorService executor;

	public void init() {
		executor = Executors.newCachedThreadPool();
	}

	public void cleanup() {
		// Running tasks finish, but later submissions are rejected.
		executor.shutdown();
	}

	public <V> Future<V> invoke(Callable<V> callable) {
		return executor.submit(callable);
	}

	public void call(Runnable runnable) {
		executor.execute(runnable);
	}
}
