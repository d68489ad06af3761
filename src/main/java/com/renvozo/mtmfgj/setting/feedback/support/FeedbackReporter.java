package com.renvozo.mtmfgj.setting.feedback.support;

import android.text.TextUtils;

import com.renvozo.library.analytics.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics of the feedback page: each opening with the place it was opened from, and the source
 * of a feedback link.
 */
public class FeedbackReporter {

    public static final String EVENT_FEEDBACK_ENTER = "feedback_enter";
    public static final String EVENT_FEEDBACK_SOURCE = "feedback_source";

    public static void report(String from) {
        Map<String, String> params = new HashMap<>(1);
        params.put("from", TextUtils.isEmpty(from) ? "unknown" : from);
        EventTracker.logEvent(EVENT_FEEDBACK_ENTER, params);
    }

    public static void trackSource(String source) {
        Map<String, String> params = new HashMap<>(1);
        params.put("source", TextUtils.isEmpty(source) ? "unknown" : source);
        EventTracker.logEvent(EVENT_FEEDBACK_SOURCE, params);
    }
}
