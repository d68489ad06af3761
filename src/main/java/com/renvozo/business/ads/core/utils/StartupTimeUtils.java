package com.renvozo.business.ads.core.utils;

/**
 * How long the startup ad stays: the count-down shown on it and the time until the app moves on.
 */
public class StartupTimeUtils {

    /**
     * 5 s, the startup ad's count-down.
     */
    public static final int DEFAULT_COUNT_DOWN_MILLIS = 5000;

    private static volatile int sCountDownMillis = DEFAULT_COUNT_DOWN_MILLIS;

    public static int getCountDownDuration() {
        return sCountDownMillis;
    }

    public static int getStartupCountDuration() {
        return sCountDownMillis;
    }

    public static void setCountDownDuration(int millis) {
        sCountDownMillis = millis > 0 ? millis : DEFAULT_COUNT_DOWN_MILLIS;
    }
}
