package com.renvozo.library.analytics.sdk.observer;

/**
 * Told when the app goes to the foreground (start) or the background (stop).
 */
public interface StateObserver extends LifecycleObserver {
}
