/*
 * Reports an ad event to two analytics back ends: AnalyticsEngine gets the id directly, and
 * EventTracker gets it as an action with a one-entry map. A null or empty id is replaced by a
 * fixed placeholder first.
 */
package com.renvozo.makeupbusiness;

import android.text.TextUtils;

import com.renvozo.library.analytics.EventTracker;
import com.renvozo.library.analytics.EventType;
import com.renvozo.statistics.AnalyticsEngine;

import java.util.HashMap;
import java.util.Map;

public class AdAnalytics {
    public static void trackAdEvent(String eventId, String id) {
        if (TextUtils.isEmpty(id)) {
            id = "无";
        }
        Map<String, String> map = new HashMap<>(8);
        map.put("广告id", id);
        AnalyticsEngine.onAdEvent(eventId, id);
        EventTracker.logEvent(eventId, EventType.ACTION, map);
    }
}
