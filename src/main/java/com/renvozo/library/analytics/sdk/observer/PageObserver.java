package com.renvozo.library.analytics.sdk.observer;

import com.renvozo.library.analytics.sdk.module.event.Event;

/**
 * Receives the page (session) events and the timed events.
 */
public interface PageObserver {
    void onEvent(String eventId, Event.Param... params);

    void onTimedEvent(String eventId, Event.Param... params);
}
