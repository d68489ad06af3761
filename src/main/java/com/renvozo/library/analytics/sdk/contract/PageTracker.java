package com.renvozo.library.analytics.sdk.contract;

import com.renvozo.library.analytics.sdk.observer.EventAddedObserver;
import com.renvozo.library.analytics.sdk.observer.ObserverOwner;
import com.renvozo.library.analytics.sdk.observer.ObserverSubject;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;

/**
 * Records page starts and stops. As an owner of the event-added notices it is given the uploader's subject;
 * the trackers of the live client tell the uploader through the dispatcher's registry instead.
 */
public interface PageTracker extends ObserverOwner<EventAddedObserver> {
    void trackPageStart(String pageId, EventParam.Param... params);

    void trackPageStop(String pageId, EventParam.Param... params);

    @Override
    default void inject(ObserverSubject<EventAddedObserver> subject) {
    }
}
