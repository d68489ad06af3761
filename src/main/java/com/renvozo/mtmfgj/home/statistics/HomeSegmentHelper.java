package com.renvozo.mtmfgj.home.statistics;

import com.renvozo.library.analytics.EventTracker;

/**
 * Home page events of the user segment report: the page shown, the selfie pulled open.
 */
public class HomeSegmentHelper {

    public static final String EVENT_HOME_SHOW = "home_show";
    public static final String EVENT_HOME_SELFIE = "home_pull_selfie";

    public static void logHomeShow() {
        EventTracker.logSessionEvent(EVENT_HOME_SHOW);
    }

    public static void logSelfieClick() {
        EventTracker.logEvent(EVENT_HOME_SELFIE, new java.util.HashMap<String, String>());
    }
}
