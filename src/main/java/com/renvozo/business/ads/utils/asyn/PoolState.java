/*
 * Runs, cancels and shuts down background work on one shared ThreadPoolExecutor, and each enum
 * constant supplies one of these operations through process. Execute wraps a PoolTask's runnable
 * in a FutureTask and records it in FUTURES under its tag plus the runnable's hash code. It then
 * submits the task, which drops its own entry once done. Cancel walks FUTURES and cancels every
 * entry whose key StringUtils.matches against the tag. Shutdown stops the pool, and the next
 * Execute replaces it with a fresh executor.
 */
package com.renvozo.business.ads.utils.asyn;

import android.text.TextUtils;

import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.StringUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 线程池的状态，可以执行、撤销或关闭
 */
enum PoolState {

    /**
     * 执行任务
     */
    Execute {
        @Override public void process(PoolTask parameters) {
            if (DEBUG) {
                LogUtils.i(TAG, "Execute process, parameters : " + parameters);
            }

            if (parameters == null) {
                return;
            }
            if (DEBUG) {
                LogUtils.i(TAG, "Execute process, parameters.getTag : " + parameters.getTag());
            }
            // A task without a tag could never be found by Cancel, and one without a runnable has
            // nothing to run, so both are ignored.
            if (TextUtils.isEmpty(parameters.getTag()) || parameters.getRunnable() == null) {
                return;
            }
            Runnable runnable = parameters.getRunnable();
            // The hash code keeps two runnables under one tag apart; for example, tag "banner"
            // with a runnable hashing to 12345 gives the key "banner12345".
            final String key = parameters.getTag() + runnable.hashCode();
            synchronized (PoolState.class) {
                // Creating a new executor here, under the class lock, is what lets work resume
                // after Shutdown has stopped the old one.
                if (!ThreadPools.isAlive(mThreadPool)) {
                    mThreadPool = ThreadPools.newExecutor();
                }
                FutureTask<Void> future = new FutureTask<Void>(runnable, null) {
                    @Override protected void done() {
                        // The two-argument remove deletes the entry only while it still maps to
                        // this task, so a newer task stored later under the same key stays in the
                        // map.
                        FUTURES.remove(key, this);
                    }
                };
                // The future is stored before execute because a task that finished at once would
                // otherwise run done() before its entry existed, and the entry would then stay
                // behind.
                FUTURES.put(key, future);
                mThreadPool.execute(future);
            }
            if (DEBUG) {
                LogUtils.i(TAG, "Execute process, FUTURES : " + FUTURES);
            }
        }
    },

    /**
     * 撤销任务
     */
    Cancel {
        @Override public void process(PoolTask parameters) {
            if (DEBUG) {
                LogUtils.i(TAG, "Cancel process, parameters : " + parameters + "\nmThreadPool : " + mThreadPool);
            }
            // 线程池已关闭时不再撤销任务
            if (!ThreadPools.isAlive(mThreadPool)) {
                return;
            }
            if (TextUtils.isEmpty(parameters.getTag())) {
                return;
            }
            synchronized (this) {
                cancel(parameters, FUTURES.entrySet());
            }
        }
    },

    /**
     * 关闭线程池
     */
    Shutdown {
        @Override public void process(PoolTask parameters) {
            if (DEBUG) {
                LogUtils.i(TAG, "Shutdown process, parameters : " + parameters + "\nmThreadPool : " + mThreadPool);
            }
            synchronized (PoolState.class) {
                if (ThreadPools.isAlive(mThreadPool)) {
                    // shutdownNow interrupts running workers and drops queued tasks without
                    // running them.
                    mThreadPool.shutdownNow();
                }
            }
        }
    };

    private static final String TAG = "PoolState";
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Execute replaces this executor whenever ThreadPools.isAlive reports it dead; Execute and
     * Shutdown read and write it under the PoolState class lock.
     */
    static ThreadPoolExecutor mThreadPool = ThreadPools.newExecutor();
    /**
     * Holds pending and running tasks keyed by tag plus runnable hash code; as a ConcurrentHashMap
     * it lets done() callbacks on pool threads remove entries while callers add to it or iterate
     * it.
     */
    static final Map<String, Future> FUTURES = new ConcurrentHashMap<String, Future>();

    abstract void process(PoolTask parameters);

    private static void cancel(PoolTask parameters, Set<Map.Entry<String, Future>> futures) {
        if (parameters == null || futures == null || futures.isEmpty()) {
            return;
        }

        // Each call to cancelTask consumes exactly one entry with next(), so the hasNext check
        // here keeps the walk in step with the set.
        for (Iterator<Map.Entry<String, Future>> iterator = futures.iterator(); iterator.hasNext(); ) {
            cancelTask(parameters, iterator);
        }
    }

    private static void cancelTask(PoolTask parameters, Iterator<Map.Entry<String, Future>> iterator) {
        if (parameters == null) {
            return;
        }
        if (iterator == null) {
            return;
        }

        Map.Entry<String, Future> futureEntry = iterator.next();
        if (StringUtils.matches(futureEntry.getKey(), parameters.getTag())) {
            Future future = futureEntry.getValue();
            if (future != null) {
                // Passing true interrupts the task if it is already running, besides keeping it
                // from starting.
                future.cancel(true);
            }
            // The set is the map's live entry view, so removing through the iterator drops the
            // entry from FUTURES itself.
            iterator.remove();
        }
    }
}
