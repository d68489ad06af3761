package com.renvozo.library.analytics.sdk.observer;

/**
 * Told that a watched content changed.
 */
public interface ChangeListener {
    void onChange(ObserverEvent<String> contentEvent);
}
