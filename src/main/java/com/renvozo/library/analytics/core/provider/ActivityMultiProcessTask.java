/*
 * Holds the last operation state of each Activity, grouped first by process id and then by
 * Activity hash code. Every method is synchronized on the instance, so reads and updates from
 * different threads do not interleave. put stores a state and returns the previous one, pool reads
 * and removes one entry, poolWithPid returns a copy of one process's entries, and getSize counts
 * entries across all processes.
 */
package com.renvozo.library.analytics.core.provider;

import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.util.SparseIntArray;

/**
 * Activity多进程缓存任务对象。
 */
final class ActivityMultiProcessTask {
    /**
     * 缓存。前层【int:应用进程id】，后层【int:hashCode,int:操作状态id】
     */
    private final SparseArray<SparseIntArray> mMemoryStateCache = new SparseArray<>();

    /**
     * 获取缓存个数。
     *
     * @return 缓存个数。
     */
    synchronized int getSize() {
        SparseArray<SparseIntArray> memoryStateCache = mMemoryStateCache;
        // Sums the inner map sizes. Example: one pid with 2 entries and another with 1 gives 3. A
        // pid whose entries were all pooled stays in the outer map and adds 0.
        final int PID_SIZE = memoryStateCache.size();
        int result = 0;
        for (int i = 0; i < PID_SIZE; i++) {
            SparseIntArray eachPidMap = memoryStateCache.valueAt(i);
            result += eachPidMap.size();
        }
        return result;
    }

    /**
     * 拿取一个缓存Activity操作记录,取出后移除该缓存。
     *
     * @param pid                进程ID。
     * @param activityHashCode   Activity HashCode。
     * @param defaultOptionState 操作状态默认值。
     * @return 操作状态值。
     */
    synchronized int pool(int pid, int activityHashCode, int defaultOptionState) {
        SparseIntArray eachPidMap = mMemoryStateCache.get(pid);
        if (eachPidMap != null) {
            // Returns the caller's default when the hash code is absent. The delete that follows
            // makes a second pool for the same key return the default as well.
            int result = eachPidMap.get(activityHashCode, defaultOptionState);
            eachPidMap.delete(activityHashCode);
            return result;
        }
        return defaultOptionState;
    }

    /**
     * 拿取一个进程的操作集合的副本。
     *
     * @param pid 进程ID。
     * @return 操作集合副本，没有时返回空。
     */
    @Nullable
    synchronized SparseIntArray poolWithPid(int pid) {
        SparseIntArray eachPidMap = mMemoryStateCache.get(pid);
        if (eachPidMap != null) {
            // A clone, so the caller can iterate it after the lock is released without affecting
            // the cache.
            return eachPidMap.clone();
        }
        return null;
    }

    /**
     * 添加一次操作状态。
     *
     * @param pid                进程ID。
     * @param activityHashCode   Activity HashCode。
     * @param value              操作状态值。
     * @param defaultOptionState 操作状态默认值。
     * @return 之前的操作状态值，没有时返回默认值。
     */
    synchronized int put(int pid, int activityHashCode, int value, int defaultOptionState) {
        int result = defaultOptionState;

        SparseArray<SparseIntArray> memoryStateCache = mMemoryStateCache;
        SparseIntArray eachPidMap = memoryStateCache.get(pid);

        if (eachPidMap != null) {
            // The previous value is read before it is overwritten, and it falls back to the
            // default when there was none.
            result = eachPidMap.get(activityHashCode, result);
            eachPidMap.put(activityHashCode, value);
        } else {
            // The first put for a pid creates its inner map and returns the default.
            eachPidMap = new SparseIntArray();
            eachPidMap.put(activityHashCode, value);
            memoryStateCache.put(pid, eachPidMap);
        }
        return result;
    }
}
