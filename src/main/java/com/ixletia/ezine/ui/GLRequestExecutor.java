/*
 * Runs submitted jobs on one static fixed pool of 15 threads shared by all callers; extra jobs
 * queue until a thread frees.
 */
package com.ixletia.ezine.ui;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用来提交请求的线程池
 */
public class GLRequestExecutor {

	private static final int THREAD_NUMBER = 15;

	private static ExecutorService threadPool = Executors
			.newFixedThreadPool(THREAD_NUMBER);

	public static void doAsync(Runnable job) {
		threadPool.execute(job);
	}
}
