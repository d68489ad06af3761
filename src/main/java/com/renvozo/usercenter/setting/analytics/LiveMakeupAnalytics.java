/*
 * Logs one action event each time the live makeup toggle is clicked, carrying a single status
 * entry that says whether it was switched on or off.
 */
package com.renvozo.usercenter.setting.analytics;

import com.renvozo.library.analytics.EventTracker;
import com.renvozo.library.analytics.EventType;

import java.util.HashMap;

public class LiveMakeupAnalytics {

    public static class ToggleEvent {

        private static final String EVENT_ID = "livemakeupsetting";
        private static final String KEY = "状态";

        public static void report(final boolean enabled) {
            HashMap<String, String> map = new HashMap<>(1);
            map.put(KEY, enabled ? "点击开" : "点击关");
            EventTracker.logEvent(EVENT_ID, EventType.ACTION, map);
        }

    }

}
