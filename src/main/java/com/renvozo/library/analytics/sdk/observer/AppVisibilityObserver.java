package com.renvozo.library.analytics.sdk.observer;

/**
 * Told when the app comes to the foreground or leaves it.
 */
public interface AppVisibilityObserver {
    void onAppVisible();

    void onAppInvisible();
}
