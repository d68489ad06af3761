package com.renvozo.makeupcore.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs background work of the app on one shared pool of threads.
 */
public class AsyncRunner {

    private static final int CORE_SIZE = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors(), 4));

    private static volatile AsyncRunner sInstance;

    private final ThreadPoolExecutor executor;

    private AsyncRunner() {
        final AtomicInteger count = new AtomicInteger();
        executor = new ThreadPoolExecutor(CORE_SIZE, CORE_SIZE, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "AsyncRunner-" + count.incrementAndGet());
                thread.setPriority(Thread.NORM_PRIORITY - 1);
                return thread;
            }
        });
        executor.allowCoreThreadTimeOut(true);
    }

    private static AsyncRunner getInstance() {
        if (sInstance == null) {
            synchronized (AsyncRunner.class) {
                if (sInstance == null) {
                    sInstance = new AsyncRunner();
                }
            }
        }
        return sInstance;
    }

    /** Queues the task on the shared pool. */
    public static void execute(Runnable runnable) {
        if (runnable != null) {
            getInstance().executor.execute(runnable);
        }
    }

    /** The shared pool, e.g. for AsyncTask.executeOnExecutor. */
    public static ExecutorService getExecutor() {
        return getInstance().executor;
    }
}
