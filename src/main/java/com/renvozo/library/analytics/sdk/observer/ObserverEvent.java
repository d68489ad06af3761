package com.renvozo.library.analytics.sdk.observer;

/**
 * A value handed to observers together with the time it was made.
 */
public class ObserverEvent<T> {
    public final T data;
    public final long time;

    public ObserverEvent(T data) {
        this.data = data;
        this.time = System.currentTimeMillis();
    }
}
