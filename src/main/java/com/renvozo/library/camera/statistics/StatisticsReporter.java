package com.renvozo.library.camera.statistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Abstract sink for statistics events. Subclasses decide where each event goes.
 */
public abstract class StatisticsReporter {

    public abstract void recordEvent(final String sEventId);

    public abstract void recordEventParams(final String sEventId, Map<String, String> param);

    public abstract void recordEventValue(final String sEventId, final String eventSymbol, final String eventValue);

    /**
     * Builds one Param per entry from its key and value, in the map's iteration order. An empty map
     * gives an empty array.
     */
    public com.renvozo.library.analytics.sdk.module.event.Event.Param[] toAnalyticsParams(Map<String, String> param) {
        List<com.renvozo.library.analytics.sdk.module.event.Event.Param> paramList = new ArrayList<>();
        for (Map.Entry<String, String> entry : param.entrySet()) {
            paramList.add(new com.renvozo.library.analytics.sdk.module.event.Event.Param(entry.getKey(), entry.getValue()));
        }
        return paramList.toArray(new com.renvozo.library.analytics.sdk.module.event.Event.Param[param.size()]);
    }
}
