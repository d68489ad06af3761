package com.renvozo.library.analytics.sdk.trigger;

/**
 * Can give up a started piece of work.
 */
public interface Listener {
    void cancel();
}
