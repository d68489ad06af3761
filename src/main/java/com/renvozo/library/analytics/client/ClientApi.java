package com.renvozo.library.analytics.client;

import com.renvozo.library.analytics.DurationEvent;
import com.renvozo.library.analytics.sdk.module.event.Event;

/**
 * What the {@code Teemo} facade asks of the client of this process.
 */
public interface ClientApi {
    void sendEvent(DurationEvent event);

    void setUid(String uid);

    void onEvent(String eventId, Event.Param... params);

    void onTimedEvent(String eventId, Event.Param... params);

    String getTeemoId();

    void onLogEvent(String eventId, String sourceExt, String clickUrl, String exposureUrl);

    void setChannel(String channel);

    @Deprecated
    void setAbTest(String abTest);

    void clearData();
}
