package com.renvozo.library.analytics;

import com.renvozo.library.analytics.sdk.module.event.Event;

/**
 * The composite event which contains the duration info.
 */
public final class DurationEvent extends Event {

    /**
     * Creates an event which has an specific type.
     *
     * @param eventType     The type of the event, such as ACTION and DEBUG.
     * @param subType       The sub type of the event.
     * @param eventId       The event ID.
     * @param timestamp     The event timestamp.
     * @param durationTwice The duration.
     * @param params        The event params.
     */
    public DurationEvent(int eventType, int subType, String eventId, long timestamp, int durationTwice, Event.Param... params) {
        // All arguments are forwarded unchanged. How durationTwice is interpreted is up to Event.
        super(eventType, subType, eventId, timestamp, durationTwice, params);
    }

    /**
     * Creates an ACTION event.
     *
     * @param eventId       The event ID.
     * @param timestamp     The event created timestamp.
     * @param durationTwice The duration.
     * @param params        The event params.
     */
    public DurationEvent(String eventId, long timestamp, int durationTwice, Event.Param... params) {
        // Type is fixed at 1 and subtype at 0, which the doc above calls an ACTION event.
        super(1, 0, eventId, timestamp, durationTwice, params);
    }
}
