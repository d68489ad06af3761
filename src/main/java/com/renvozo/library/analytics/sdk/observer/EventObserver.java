package com.renvozo.library.analytics.sdk.observer;

import com.renvozo.library.analytics.sdk.module.event.Event;

/**
 * Receives events to record, and the notice that one was stored.
 */
public interface EventObserver {
    void onEvent(Event event);

    void onEventAdded(int trigger);
}
