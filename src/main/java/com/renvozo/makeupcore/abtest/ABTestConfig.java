package com.renvozo.makeupcore.abtest;

/**
 * Whether this install takes part in the A/B test of the real-time makeup defaults: on when the
 * A/B codes that the servers handed out name the test.
 */
public class ABTestConfig {

    /** The A/B code of the real-time makeup test. */
    static final int REAL_TIME_MAKEUP_CODE = 1;

    public static boolean isEnabled() {
        return AbCodeManager.hasCode(REAL_TIME_MAKEUP_CODE);
    }
}
