/*
 * Lazily created singleton that forwards statistics events to the analytics tracker, with no
 * parameters, one symbol-value parameter, or one parameter per map entry.
 */
package com.renvozo.library.camera.statistics;

import com.renvozo.library.analytics.Teemo;

import java.util.Map;

public class AnalyticsReporter extends StatisticsReporter {

    private static volatile AnalyticsReporter instance = null;

    public static AnalyticsReporter getInstance() {
        // The volatile field plus a second check inside the lock give concurrent callers one
        // shared instance.
        if (instance == null) {
            synchronized (AnalyticsReporter.class) {
                if (instance == null) {
                    instance = new AnalyticsReporter();
                }
            }
        }
        return instance;
    }

    @Override
    public void recordEvent(String sEventId) {
        Teemo.trackEvent(1, 1004, sEventId, new com.renvozo.library.analytics.sdk.module.event.Event.Param[0]);
    }

    @Override
    public void recordEventValue(String sEventId, String eventSymbol, String eventValue) {
        Teemo.trackEvent(1, 1004, sEventId,
            new com.renvozo.library.analytics.sdk.module.event.Event.Param(eventSymbol, eventValue));
    }

    @Override
    public void recordEventParams(String sEventId, Map<String, String> param) {
        // An empty map sends nothing, so such an event is not recorded.
        if (param.size() != 0) {
            Teemo.trackEvent(1, 1004, sEventId, toAnalyticsParams(param));
        }
    }
}
