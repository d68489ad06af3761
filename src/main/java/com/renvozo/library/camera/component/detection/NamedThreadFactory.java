/*
 * Creates pool threads named "name-N-thread-M", where N numbers each factory across the process
 * and M numbers the threads of one factory; every thread is made non-daemon at normal priority.
 */
package com.renvozo.library.camera.component.detection;

import android.support.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    private static final AtomicInteger poolCount = new AtomicInteger(1);
    private final AtomicInteger threadCount = new AtomicInteger(1);

    private ThreadGroup group;
    private String namePrefix;

    public NamedThreadFactory(@NonNull String name) {
        SecurityManager securityManager = System.getSecurityManager();
        group = (securityManager != null) ? securityManager.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
        // Example: the first factory built with "MTDetPool" names its threads
        // MTDetPool-1-thread-1, MTDetPool-1-thread-2, and so on.
        namePrefix = name + "-" + String.valueOf(poolCount.getAndIncrement()) + "-thread-";
    }

    @Override
    public Thread newThread(@NonNull Runnable task) {
        String threadName = namePrefix + String.valueOf(threadCount.getAndIncrement());
        Thread thread = new Thread(group, task, threadName, 0);
        // A new thread inherits daemon status and priority from the thread creating it, so both
        // are reset here.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        if (thread.getPriority() != Thread.NORM_PRIORITY) {
            thread.setPriority(Thread.NORM_PRIORITY);
        }
        return thread;
    }

}
