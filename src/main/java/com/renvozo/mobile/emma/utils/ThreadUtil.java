/*
 * Shared background pool plus a main-thread Handler: execute runs work on the lazily built pool,
 * while post and postDelayed queue work on the main looper.
 */
package com.renvozo.mobile.emma.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtil {
	private static ThreadPoolExecutor executor;

	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Built on first use. The SynchronousQueue holds nothing, so each task goes to an idle thread
	 * or to a new one, with no practical upper bound. Core size then becomes the CPU count, for
	 * example 8 on an eight-core device. Core threads stay once created, and threads beyond that
	 * exit after 10 seconds idle.
	 */
	public static synchronized ThreadPoolExecutor getExecutor() {
		if (executor == null) {
			executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new NamedThreadFactory());
			int numberOfCores = Runtime.getRuntime().availableProcessors();
			executor.setCorePoolSize(numberOfCores);
			executor.setKeepAliveTime(10, TimeUnit.SECONDS);
		}

		return executor;
	}

	public static void execute(Runnable runnable) {
		// Null tasks are ignored, and any exception from the executor is swallowed.
		if (runnable != null) {
			ThreadPoolExecutor executor = getExecutor();
			if (executor != null) {
				try {
					executor.execute(runnable);
				} catch (Exception e) {

				}
			}
		}
	}

	public static void postDelayed(Runnable runnable, long delay) {
		mainHandler.postDelayed(runnable, delay);
	}

	public static void post(Runnable runnable) {
		mainHandler.post(runnable);
	}

	/**
	 * Names threads as the prefix, then the pool number, "-thread-" and a counter; the pool number
	 * rises with each factory.
	 */
	private static class NamedThreadFactory implements ThreadFactory {
		private static final AtomicInteger poolNumber = new AtomicInteger(1);

		private final ThreadGroup group;

		private final AtomicInteger threadNumber = new AtomicInteger(1);

		private final String namePrefix;

		@SuppressWarnings("deprecation")
		public NamedThreadFactory() {
			SecurityManager s = System.getSecurityManager();
			group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
			namePrefix = "MeipuThreadPool-" + poolNumber.getAndIncrement() + "-thread-";
		}

		@Override
		public Thread newThread(Runnable r) {
			// Threads are forced to be non-daemon and to run at normal priority.
			Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
			if (t.isDaemon()) {
				t.setDaemon(false);
			}
			if (t.getPriority() != Thread.NORM_PRIORITY) {
				t.setPriority(Thread.NORM_PRIORITY);
			}
			return t;
		}
	}

}
