package com.renvozo.library.analytics.sdk.observer;

/**
 * Told that events were stored; the trigger says why (0 normal, 101/102 start/stop of the app,
 * 103 urgent).
 */
public interface EventAddedObserver {
    void onTrigger(int trigger);
}
