package com.renvozo.mtmfgj.home.statistics;

import com.renvozo.library.analytics.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Clicks on the home page's entries, as "home_click" events with the entry's name.
 */
public class HomeStatistics {

    public static final String EVENT_HOME_CLICK = "home_click";

    private static void report(String entry) {
        Map<String, String> params = new HashMap<>(1);
        params.put("entry", entry);
        EventTracker.logEvent(EVENT_HOME_CLICK, params);
    }

    public static void reportSelfieClick() {
        report("selfie");
    }

    public static void reportSeniorClick() {
        report("senior");
    }

    public static void reportTryonClick() {
        report("tryon");
    }

    public static void reportSettingClick() {
        report("setting");
    }

    public static void reportSelfishClick() {
        report("selfish");
    }
}
