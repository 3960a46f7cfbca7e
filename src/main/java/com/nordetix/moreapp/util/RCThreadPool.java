/*
 * A lazily created singleton that runs tasks on at most three threads; further tasks wait in the
 * executor's queue.
 */
package com.nordetix.moreapp.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The libraries' shared background threads.
 */
public class RCThreadPool {

	private static RCThreadPool mInstance;

	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);

	private RCThreadPool() {
	}

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized RCThreadPool getInstance() {
		if (mInstance == null) {
			mInstance = new RCThreadPool();
		}
		return mInstance;
	}

	public void addTask(Runnable task) {
		mExecutor.execute(task);
	}
}
