/*
 * Keeps recently used makeups in a bounded queue shared through one lazily created instance, which
 * ThemeMakeupCategoryManager fills from the stored recent makeups. Each method forwards to a
 * thread-safe ArrayBlockingQueue.
 */
package com.renvozo.makeupeditor.material.thememakeup.manager;

import android.support.annotation.Nullable;

import com.renvozo.makeupcore.bean.RecentMakeupConcrete;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * 近期使用队列
 */
public class RecentMakeupQueue {

    private ArrayBlockingQueue<RecentMakeupConcrete> queue;

    private static final class RecentQueueHolder {
        private static final RecentMakeupQueue instance = new RecentMakeupQueue();
    }

    private RecentMakeupQueue() {
        // Capacity is fixed at 10. offer on a full queue returns false and drops the new entry
        // instead of evicting the oldest.
        queue = new ArrayBlockingQueue<>(10);
    }

    public static RecentMakeupQueue getInstance() {
        return RecentQueueHolder.instance;
    }

    public boolean offer(RecentMakeupConcrete entity) {
        return queue.offer(entity);
    }

    public int size() {
        return queue.size();
    }

    public boolean remove(RecentMakeupConcrete makeupEntity) {
        return queue.remove(makeupEntity);
    }

    @Nullable
    public RecentMakeupConcrete poll() {
        return queue.poll();
    }

    public boolean contains(RecentMakeupConcrete entity) {
        return queue.contains(entity);
    }

    public void clear() {
        queue.clear();
    }
}
