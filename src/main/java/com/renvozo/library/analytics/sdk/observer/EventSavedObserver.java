package com.renvozo.library.analytics.sdk.observer;

/**
 * Told that an event was saved; 103 marks an urgent one.
 */
public interface EventSavedObserver {
    void onEventSaved(int trigger);
}
