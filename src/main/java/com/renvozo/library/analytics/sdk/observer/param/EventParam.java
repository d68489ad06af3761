package com.renvozo.library.analytics.sdk.observer.param;

import org.json.JSONArray;

import java.util.Arrays;

/**
 * One event to record: its type (1 action, 2 debug, 3 auto, 4 page/image), source, id, duration and
 * params.
 */
public class EventParam {
    public final int type;
    public final int source;
    public final String eventId;
    public final long duration;
    public final Param[] params;

    public EventParam(int type, int source, String eventId, long duration, Param... params) {
        this.type = type;
        this.source = source;
        this.eventId = eventId;
        this.duration = duration;
        this.params = params;
    }

    /**
     * An urgent event asks for an upload at once. The events made through the facade are not
     * urgent; they go out with the next upload.
     */
    public boolean isUrgent() {
        return false;
    }

    public static class Param {
        public final String name;
        public final String value;

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
        }

        /**
         * Several values are kept as one JSON array text, e.g. ["a","b"].
         */
        public Param(String name, String[] values) {
            this.name = name;
            this.value = values == null ? null : new JSONArray(Arrays.asList(values)).toString();
        }

        @Override
        public String toString() {
            return name + "=" + value;
        }
    }
}
