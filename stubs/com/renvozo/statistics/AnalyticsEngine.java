package com.renvozo.statistics;

import android.util.Log;

/**
 * Stand-in for the statistics SDK's event engine: this build sends no statistics, so an ad event
 * is only written to the log.
 */
public class AnalyticsEngine {

    private static final String TAG = "AnalyticsEngine";

    public static void onAdEvent(String eventId, String adId) {
        Log.d(TAG, "ad event " + eventId + " [" + adId + "]");
    }
}
