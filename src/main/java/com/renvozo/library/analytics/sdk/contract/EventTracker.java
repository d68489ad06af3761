package com.renvozo.library.analytics.sdk.contract;

import com.renvozo.library.analytics.sdk.observer.param.EventParam;

/**
 * Records events.
 */
public interface EventTracker {
    void track(EventParam event);
}
