/*
 * Keeps up to a fixed number of released objects in an array used as a stack, so acquire returns
 * the most recently released one, or null when empty. One private lock guards both the array and
 * the count.
 */
package com.renvozo.library.camera.statistics.storage;

import android.support.v4.util.Pools;

/**
 * A simple synchronized pool of objects.
 *
 * @param <T> The pooled type.
 */
public class ObjectPool<T> implements Pools.Pool<T> {
    private final Object[] pool;
    private final Object lock = new Object();
    /**
     * Number of pooled objects; slots 0 to size-1 hold them and the rest are null.
     */
    private int size;

    /**
     * Creates a new pool.
     *
     * @param maxPoolSize the max pool size.
     */
    public ObjectPool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        pool = new Object[maxPoolSize];
    }

    @SuppressWarnings("unchecked")
    @Override
    public T acquire() {
        synchronized (lock) {
            if (size > 0) {
                final int lastPooledIndex = size - 1;
                T instance = (T) pool[lastPooledIndex];
                // Clearing the slot means the pool holds no reference to an object it has handed
                // out.
                pool[lastPooledIndex] = null;
                size--;
                return instance;
            }
            return null;
        }
    }

    @Override
    public boolean release(T instance) {
        synchronized (lock) {
            // Release is refused when the same instance, compared by identity, is already pooled
            // or every slot is full; with capacity 2 and two objects pooled, a third release
            // returns false.
            if (contains(instance) || size >= pool.length) {
                return false;
            }

            pool[size] = instance;
            size++;
            return true;
        }
    }

    private boolean contains(T instance) {
        boolean contains = false;
        for (int i = 0; i < size; i++) {
            if (pool[i] == instance) {
                contains = true;
                break;
            }
        }
        return contains;
    }
}
