/*
 * Buffers scheduling calls until takeOver replays them onto another scheduler. Each entry keeps
 * its runnable and a delay, where two negative markers tag plain posts and front posts. Replay
 * sends every front post first, in recorded order, then the plain and delayed posts in order, and
 * empties the buffer.
 */
package com.renvozo.library.analytics.sdk.job;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Default action, add all action to {@link ArrayList}, when transfer scheduler to another scheduler, execute add action.
 */
class TmpJobScheduler implements JobScheduleTransfer, JobScheduler {
    /**
     * These share the delay field, so a delayed post given exactly -1 or -2 is replayed as that
     * kind.
     */
    private static final int ACTION_POST = -1;
    private static final int ACTION_POST_AT_FRONT = -2;
    private final List<Entity> entities = new ArrayList<>();

    @Override
    public void post(@NonNull Runnable r) {
        entities.add(new Entity(r));
    }

    @Override
    public void post(@NonNull Runnable r, long delay) {
        entities.add(new Entity(r, delay));
    }

    @Override
    public void postAtFront(@NonNull Runnable r) {
        entities.add(new Entity(r, ACTION_POST_AT_FRONT));
    }

    @Override
    public void remove(@NonNull Runnable r) {
        try {
            Entity entity = new Entity(r);
            // Entity equality compares only runnables, so this drops every buffered entry for r
            // whatever its delay or kind.
            while (entities.remove(entity)) {
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void takeOver(JobScheduler scheduler) {
        for (int i = 0, size = entities.size(); i < size; i++) {
            Entity entity = entities.get(i);
            long delay = entity.delay;
            if (delay == ACTION_POST_AT_FRONT) {
                scheduler.postAtFront(entity.runnable);
                // Stepping i and size back after the removal keeps the index on the next element
                // and the bound on the shorter list.
                entities.remove(i);
                i--;
                size--;
            }
        }
        for (int i = 0, size = entities.size(); i < size; i++) {
            Entity entity = entities.get(i);
            if (entity.delay == ACTION_POST) {
                scheduler.post(entity.runnable);
            } else {
                scheduler.post(entity.runnable, entity.delay);
            }
        }
        entities.clear();
    }

    private static class Entity {
        final Runnable runnable;
        final long delay;

        Entity(Runnable runnable, long delay) {
            this.runnable = runnable;
            this.delay = delay;
        }

        Entity(Runnable runnable) {
            this.runnable = runnable;
            this.delay = ACTION_POST;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof Entity && runnable.equals(((Entity) obj).runnable);
        }
    }
}
