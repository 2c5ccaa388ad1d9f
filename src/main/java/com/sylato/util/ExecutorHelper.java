/*
 * Process-wide holder of two lazily created executors: a cached pool for parallel work and a
 * single-thread pool for work that must run in submission order, plus a main-thread poster. Pool
 * creation is synchronized, and each execute method falls back to a new raw thread if its pool is
 * null.
 */
package com.sylato.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorHelper {
	public static final ExecutorHelper instance = new ExecutorHelper();
	private ExecutorService cachedPool;
	private ExecutorService singlePool;

	private ExecutorHelper() {
	}

	private synchronized ExecutorService getCachedPool() {
		if (this.cachedPool == null) {
			try {
				this.cachedPool = Executors.newCachedThreadPool();
			} catch (Exception localException) {
			}
		}
		return this.cachedPool;
	}

	public void execute(Runnable runnable) {
		Executor executor = getCachedPool();
		if (executor != null) {
			executor.execute(runnable);
		} else {
			// Fallback used only when pool creation failed.
			new Thread(runnable).start();
		}
	}

	public void runOnMainThread(Runnable runnable) {
		// Always posts, so the runnable runs later even when called from the main thread.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public synchronized ExecutorService getSinglePool() {
		if (this.singlePool == null) {
			try {
				this.singlePool = Executors.newSingleThreadExecutor();
			} catch (Exception localException) {
			}
		}
		return this.singlePool;
	}

	public synchronized void shutdownSinglePool() {
		if (this.singlePool != null) {
			// shutdownNow interrupts the running task and drops queued ones; clearing the field
			// lets the next executeSerial build a fresh pool.
			this.singlePool.shutdownNow();
			this.singlePool = null;
		}
	}

	public void executeSerial(Runnable runnable) {
		Executor executor = getSinglePool();
		if (executor != null) {
			executor.execute(runnable);
		} else {
			new Thread(runnable).start();
		}
	}
}
