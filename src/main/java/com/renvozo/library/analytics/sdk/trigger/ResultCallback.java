package com.renvozo.library.analytics.sdk.trigger;

/**
 * Gets the result of a triggered piece of work.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
