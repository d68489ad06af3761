package com.renvozo.library.analytics.sdk.observer;

/**
 * A value handed to observers together with the time it was taken.
 */
public class ObserverAtom<T> {
    public final T mParam;
    public final long mTime;

    public ObserverAtom(T param) {
        this(param, System.currentTimeMillis());
    }

    public ObserverAtom(T param, long time) {
        mParam = param;
        mTime = time;
    }
}
