package com.renvozo.analytics.report;

import android.content.Context;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.sdk.module.event.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Records an action event of a module that has its own event source number.
 */
public final class AnalyticsReporter {
    private AnalyticsReporter() {
    }

    /**
     * @param source the module's event source, e.g. 1006 for the download module.
     * @param params the event params; null values are sent as null.
     */
    public static void reportEvent(Context context, int source, String eventId, Map<String, String> params) {
        List<Event.Param> list = new ArrayList<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                list.add(new Event.Param(entry.getKey(), entry.getValue()));
            }
        }
        Teemo.logEvent(1, source, eventId, list.toArray(new Event.Param[list.size()]));
    }
}
