package com.renvozo.library.analytics.sdk.contract;

import com.renvozo.library.analytics.sdk.observer.EventAddedObserver;
import com.renvozo.library.analytics.sdk.observer.ObserverOwner;
import com.renvozo.library.analytics.sdk.observer.ObserverSubject;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;

/**
 * Records events. As an owner of the event-added notices it is given the uploader's subject;
 * the trackers of the live client tell the uploader through the dispatcher's registry instead.
 */
public interface EventTracker extends ObserverOwner<EventAddedObserver> {
    void track(EventParam event);

    @Override
    default void inject(ObserverSubject<EventAddedObserver> subject) {
    }
}
