package com.renvozo.library.analytics.sdk.contract;

import com.renvozo.library.analytics.sdk.observer.param.EventParam;

/**
 * Records page starts and stops.
 */
public interface PageTracker {
    void trackPageStart(String pageId, EventParam.Param... params);

    void trackPageStop(String pageId, EventParam.Param... params);
}
