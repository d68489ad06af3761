/*
 * Builds two shared thread pools lazily, a fast one for short tasks and a slow one for IO-type
 * work. Each pool is created once under the class lock and held in a volatile static. Submitting
 * an AbsNamedRunnable stamps it with the next number from that pool's counter before execute. Each
 * pool's priority queue takes lower priority values first, and within one priority lower numbers
 * first, so equal-priority tasks leave in submission order.
 */
package com.renvozo.hwbusinesskit.core.utils.thread;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.renvozo.hwbusinesskit.core.utils.TestLog;

import java.util.Comparator;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class HwbThreadExecutor {

    /**
     * new Handler() binds to the constructing thread's Looper, so an instance must be created on a
     * thread that has one; the static submit methods need no instance.
     */
    private final Handler mHandler;

    private static final String TAG = HwbThreadExecutor.class.getSimpleName();

    /**
     * 处理一些快速事件。如果一些事件处理太久或IO耗时则不要放在这里处理
     */
    private volatile static ThreadPoolExecutor mFastExecutor = null;

    /**
     * 适合处理一些慢的事件, 一般为IO操作的事件
     */
    private volatile static ThreadPoolExecutor mSlowExecutor = null;

    private final static AtomicLong mFastIdentity = new AtomicLong(0l);
    private final static AtomicLong mSlowIdentity = new AtomicLong(0l);

    //优先级数值小的先执行，优先级相同时Identity小的先执行。
    private final static Comparator<Runnable> FIFO = (left, right) -> {
        if (left instanceof AbsNamedRunnable
                && right instanceof AbsNamedRunnable) {
            AbsNamedRunnable o1 = (AbsNamedRunnable) left;
            AbsNamedRunnable o2 = (AbsNamedRunnable) right;
            int diff = o1.getPriority() - o2.getPriority();
            return diff == 0 ? (int) (o1.getIdentify() - o2.getIdentify()) : diff;
        }
        // Any other Runnable compares as equal, so this comparator gives it no order relative to
        // other tasks.
        return 0;
    };

    public HwbThreadExecutor() {
        mHandler = new Handler();
    }

    public static void executorFastTask(final AbsNamedRunnable runnable) {
        // getAndIncrement hands out 0, 1, 2, … so a task submitted earlier with the same priority
        // is taken first.
        runnable.setIdentify(mFastIdentity.getAndIncrement());
        getFastExecutor().execute(runnable);
    }

    public static void executorSlowTask(final AbsNamedRunnable runnable) {
        runnable.setIdentify(mSlowIdentity.getAndIncrement());
        getSlowExecutor().execute(runnable);
    }

    public static Executor getFastExecutor() {
        // The unsynchronized read keeps later calls lock-free. The second check inside the lock
        // stops two racing first callers from each building a pool. volatile publishes the fully
        // built pool to other threads.
        if (mFastExecutor == null) {
            synchronized (HwbThreadExecutor.class) {
                if (mFastExecutor == null) {
                    int cpuCount = Runtime.getRuntime().availableProcessors();
                    // Example: 8 CPUs give core max(4, 7) = 7 and maximum max(7, 17) = 17; 2 CPUs
                    // give core 4 and maximum 5.
                    int corePoolSize = Math.max(4, cpuCount - 1);
                    int maximumPoolSize = Math.max(corePoolSize, cpuCount * 2 + 1);
                    mFastExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
                            10, TimeUnit.SECONDS,
                            new PriorityBlockingQueue<>(maximumPoolSize, FIFO),
                            new MyThreadFactory(true), new ThreadPoolExecutor.DiscardPolicy());
                    // Lets even core threads exit after 10 idle seconds, so an unused pool holds
                    // no threads.
                    mFastExecutor.allowCoreThreadTimeOut(true);
                }
            }
        }
        return mFastExecutor;
    }

    public static Executor getSlowExecutor() {
        if (mSlowExecutor == null) {
            synchronized (HwbThreadExecutor.class) {
                if (mSlowExecutor == null) {
                    int Threads = 2;
                    int cpuCount = Runtime.getRuntime().availableProcessors();
                    // Example: 4 CPUs give core and max max(2, 9) = 9.
                    int maximumPoolSize = Math.max(Threads, cpuCount * 2 + 1);
                    mSlowExecutor = new ThreadPoolExecutor(maximumPoolSize, maximumPoolSize,
                            5, TimeUnit.SECONDS,
                            new PriorityBlockingQueue<>(maximumPoolSize, FIFO),
                            new MyThreadFactory(false), new ThreadPoolExecutor.DiscardPolicy());
                    mSlowExecutor.allowCoreThreadTimeOut(true);
                }
            }
        }
        return mSlowExecutor;

    }

    private final static class MyThreadFactory implements ThreadFactory {

        private AtomicInteger poolNumber = new AtomicInteger(1);
        private ThreadGroup threadGroup;
        private AtomicInteger threadNumber = new AtomicInteger(1);
        private String namePrefix;
        private boolean isFast;

        MyThreadFactory(boolean isFast) {
            this.isFast = isFast;
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            // The group and name prefix are built on the first request and then reused, giving
            // names such as HWBusinessSDK-fast-pool-1-thread-3.
            if (threadGroup == null) {
                SecurityManager s = System.getSecurityManager();
                threadGroup = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
                namePrefix = (isFast ? "HWBusinessSDK-fast-pool-" : "HWBusinessSDK-slow-pool-") + poolNumber.getAndIncrement() + "-thread-";
            }
            Thread thread = new Thread(threadGroup, r, namePrefix + threadNumber.getAndIncrement(), 0);
            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset to make pool threads non-daemon at normal priority.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            TestLog.log(TAG, "HwbThreadExecutor thread name = " + thread.getName());
            return thread;
        }
    }

}
