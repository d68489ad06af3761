package com.renvozo.library.analytics.sdk.observer;

/**
 * Told when the app starts being used and when it stops.
 */
public interface LifecycleObserver {
    void onStart();

    void onStop();
}
