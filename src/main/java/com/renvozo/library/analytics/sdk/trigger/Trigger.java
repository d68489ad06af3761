package com.renvozo.library.analytics.sdk.trigger;

/**
 * Starts a piece of work, with or without a callback for its result.
 */
public interface Trigger {
    void trigger();

    void trigger(ResultCallback<String> callback);
}
