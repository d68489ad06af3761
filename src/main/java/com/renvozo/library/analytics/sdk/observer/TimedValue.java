package com.renvozo.library.analytics.sdk.observer;

/**
 * A value with the time it was taken.
 */
public class TimedValue<T> {
    public final T value;
    public final long time;

    public TimedValue(T value) {
        this.value = value;
        this.time = System.currentTimeMillis();
    }
}
