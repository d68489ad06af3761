/*
 * Shares one lazily created ThreadPoolExecutor for background work, with threads named by
 * NamedThreadFactory. getExecutor creates the pool on its first call under the class lock. execute
 * submits work to that pool, ignores null commands and prints any rejection.
 */
package com.renvozo.mtcpdownload.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {

    private static ThreadPoolExecutor executor;
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors, the core size is 4 and the maximum is 9.
     */
    private static final int maxPoolSize = cpuCount * 2 + 1;
    private static final int timeoutSecs = 30;

    private static NamedThreadFactory threadFactory = new NamedThreadFactory();

    public static synchronized ThreadPoolExecutor getExecutor() {
        if (executor == null) {

            if (threadFactory == null) {
                threadFactory = new NamedThreadFactory();
            }

            // The LinkedBlockingQueue has no bound, so tasks wait in it once the core threads are
            // busy. ThreadPoolExecutor adds threads past the core size only when the queue refuses
            // a task. Only those extra threads end after 30 idle seconds.
            executor =
                    new ThreadPoolExecutor(cpuCount, maxPoolSize, timeoutSecs, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), threadFactory);
        }
        return executor;
    }

    public static void execute(Runnable command) {
        if (command != null) {
            ThreadPoolExecutor executor = getExecutor();
            if (executor != null) {
                try {
                    executor.execute(command);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        /**
         * poolNumber is shared by every factory, while threadNumber belongs to one factory. Each
         * new thread takes the next value of both, so the first two threads are named
         * "ThreadManager-1-thread-1" and "ThreadManager-2-thread-2".
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);

        public NamedThreadFactory() {
            SecurityManager securityManager = System.getSecurityManager();
            this.group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
        }

        @Override
        public Thread newThread(Runnable runnable) {
            StringBuffer stringBuffer = new StringBuffer().append("ThreadManager-").append(String.valueOf(poolNumber.getAndIncrement()))
                    .append("-thread-").append(String.valueOf(this.threadNumber.getAndIncrement()));
            Thread thread = new Thread(this.group, runnable, stringBuffer.toString(), 0L);
            // A new thread copies its daemon flag and priority from the creating thread, so both
            // are reset here: non-daemon and normal priority 5.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }

            if (thread.getPriority() != 5) {
                thread.setPriority(5);
            }

            return thread;
        }
    }
}
