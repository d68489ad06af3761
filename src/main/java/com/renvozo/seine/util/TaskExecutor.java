/*
 * Runs background tasks on one shared pool of ten threads, built on the first call to executor or
 * execute; each thread runs at background priority.
 */
package com.renvozo.seine.util;

import android.os.Process;
import android.support.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {
    public static Executor executor() {
        return ExecutorHolder.EXECUTOR;
    }

    public static void execute(Runnable runnable) {
        executor().execute(runnable);
    }

    /**
     * The holder class is initialised only on first access, and JVM class initialisation builds
     * the pool exactly once even under concurrent first calls.
     */
    private static final class ExecutorHolder {
        private static final BlockingQueue<Runnable> QUEUE;
        private static final ThreadFactory THREAD_FACTORY;
        private static Executor EXECUTOR;

        static {
            QUEUE = new LinkedBlockingQueue<>();
            THREAD_FACTORY = new ThreadFactory() {
                // Numbers threads from 1 in creation order for their names.
                private final AtomicInteger counter = new AtomicInteger(1);

                @Override
                public Thread newThread(@NonNull Runnable runnable) {
                    return new Thread(runnable, "MTSeineExecutorUtil #" + counter.getAndIncrement()) {
                        @Override
                        public void run() {
                            // setThreadPriority applies to the calling thread, so it has to run
                            // inside the new thread before the task starts.
                            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                            super.run();
                        }
                    };
                }
            };
            // Core and maximum size are both 10 and the queue is unbounded, so at most ten threads
            // ever exist, extra tasks wait in the queue rather than being rejected, and the
            // 30-second keep-alive does not retire core threads.
            EXECUTOR = new ThreadPoolExecutor(10, 10, 30, TimeUnit.SECONDS, QUEUE, THREAD_FACTORY);
        }
    }
}
