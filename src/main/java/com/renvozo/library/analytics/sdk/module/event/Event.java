package com.renvozo.library.analytics.sdk.module.event;

import com.renvozo.library.analytics.sdk.observer.param.EventParam;

/**
 * An event made by the facade; {@code Event.Param} is the param type of {@link EventParam}.
 */
public class Event extends EventParam {
    public final int subType;
    public final long timestamp;

    /**
     * @param eventType     1 action, 2 debug, 3 auto, 4 image/page.
     * @param subType       the event source.
     * @param timestamp     when it happened; 0 means now.
     * @param durationTwice the duration.
     */
    public Event(int eventType, int subType, String eventId, long timestamp, int durationTwice, Param... params) {
        super(eventType, subType, eventId, durationTwice, params);
        this.subType = subType;
        this.timestamp = timestamp;
    }
}
