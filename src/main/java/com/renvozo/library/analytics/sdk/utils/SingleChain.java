package com.renvozo.library.analytics.sdk.utils;

/**
 * A singly linked chain of nodes; {@link #append} adds at the tail and returns the head, so calls
 * can be chained.
 */
public class SingleChain<T> {
    public final T mNode;
    private SingleChain<T> mNext;

    private SingleChain(T node) {
        mNode = node;
    }

    public static <T> SingleChain<T> with(T node) {
        return new SingleChain<>(node);
    }

    public synchronized SingleChain<T> append(T node) {
        SingleChain<T> tail = this;
        while (tail.mNext != null) {
            tail = tail.mNext;
        }
        tail.mNext = new SingleChain<>(node);
        return this;
    }

    public SingleChain<T> next() {
        return mNext;
    }
}
