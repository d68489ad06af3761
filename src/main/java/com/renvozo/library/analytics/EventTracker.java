/*
 * Static shortcuts that turn simple arguments into the Event.Param arrays the Teemo facade takes,
 * then forward each call to it. The EventType picks the numeric event type, with sub type always
 * 0, and a string map becomes one param per entry.
 */
package com.renvozo.library.analytics;

import com.renvozo.library.analytics.sdk.module.event.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventTracker {
    public static void logPageEvent(String pageId) {
        Teemo.logPageEvent(pageId);
    }

    public static void logEvent(String name, EventType eventType, Map<String, String> params) {
        // Any EventType not named below keeps type 1; AUTO gives 3, DEBUG gives 2 and IMAGE gives
        // 4. A null eventType throws NullPointerException at the switch.
        int type = 1;
        switch (eventType) {
            case AUTO:
                type = 3;
                break;
            case DEBUG:
                type = 2;
                break;
            case IMAGE:
                type = 4;
                break;
        }
        List<Event.Param> paramsList = new ArrayList<Event.Param>();
        // params must not be null. Each entry becomes one Event.Param in the map's iteration
        // order, and an empty map gives an empty array.
        Set<String> keys = params.keySet();
        for (String tempkey : keys) {
            String tempval = params.get(tempkey);
            paramsList.add(new Event.Param(tempkey, tempval));
        }
        Event.Param[] paramsArray = paramsList.toArray(new Event.Param[paramsList.size()]);
        Teemo.logEvent(type, 0, name, paramsArray);
    }


    public static void logEvent(String name, EventType eventType) {
        int type = 1;
        switch (eventType) {
            case AUTO:
                type = 3;
                break;
            case DEBUG:
                type = 2;
                break;
            case IMAGE:
                type = 4;
                break;
        }
        // The cast makes null the varargs array itself, rather than a one-element array holding
        // null.
        Teemo.logEvent(type, 0, name, (Event.Param[]) null);
    }

    public static void logEvent(String eventId, Map<String, String> params) {
        List<Event.Param> paramsList = new ArrayList<Event.Param>();
        Set<String> keys = params.keySet();
        for (String tempkey : keys) {
            String tempval = params.get(tempkey);
            paramsList.add(new Event.Param(tempkey, tempval));
        }
        Event.Param[] paramsArray = paramsList.toArray(new Event.Param[paramsList.size()]);
        Teemo.logEvent(eventId, paramsArray);
    }

    public static void logSessionEvent(String eventId) {
        // An empty array is passed, so the event carries no params.
        Teemo.logSessionEvent(eventId, new Event.Param[0]);
    }

    public static void logTimedEvent(String eventId) {
        Teemo.logTimedEvent(eventId, new Event.Param[0]);
    }

    public static String getTeemoId() {
        return Teemo.getTeemoId();
    }

    public static void clearData() {
        Teemo.clearData();
    }
}
