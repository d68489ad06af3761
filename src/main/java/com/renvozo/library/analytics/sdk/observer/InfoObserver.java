package com.renvozo.library.analytics.sdk.observer;

/**
 * Told that a piece of device information changed.
 */
public interface InfoObserver {
    void onInfoChanged(TimedValue<String> info);
}
