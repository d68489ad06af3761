/*
 * Stores session boundaries as events whose event id is the session id. Start and stop rows share
 * one event source and differ in event type. A stop row can be moved to a new time in place by its
 * row id, or deleted by matching the session id together with the stop type.
 */
package com.renvozo.library.analytics.core.provider;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.model.EventInfo;

class SessionCollector implements SessionStorage {

    @Override
    public void changeSessionStopTime(long id, long stopTime, String sessionId) {
        // Updates the existing row with this id instead of inserting, so repeated calls move one
        // stop row rather than adding new ones.
        EventInfo sessionStop = new EventInfo.Builder()
                .setEventId(sessionId)
                .setTime(stopTime)
                .setEventType(-102)
                .setEventSource(-101)
                .build();
        EventStoreManager.updateEvent(TeemoContext.instance().getContext(), id, sessionStop);
    }

    @Override
    public void clearSessionStop(String sessionId) {
        // The type goes in as a string because selection arguments are strings. Only this
        // session's stop rows match; its start row stays.
        EventStoreManager
                .deleteEvents(TeemoContext.instance().getContext(), "event_id = ? AND event_type = ?", new String[]{
                        sessionId,
                        String.valueOf(-102)});
    }

    @Override
    public long storeSessionStart(long startTime, String sessionId) {
        EventInfo sessionStart = new EventInfo.Builder()
                .setEventId(sessionId)
                .setTime(startTime)
                .setEventType(-101)
                .setEventSource(-101)
                .build();
        return EventStoreManager.insertEvent(TeemoContext.instance().getContext(), sessionStart);
    }

    @Override
    public long storeSessionStop(long stopTime, String sessionId) {
        // Uses the same type and source as changeSessionStopTime, so clearSessionStop also matches
        // rows inserted here.
        EventInfo sessionStop = new EventInfo.Builder()
                .setEventId(sessionId)
                .setTime(stopTime)
                .setEventType(-102)
                .setEventSource(-101)
                .build();
        return EventStoreManager.insertEvent(TeemoContext.instance().getContext(), sessionStop);
    }
}
