package com.renvozo.library.optimus.log;

/** Turns printing on for one logger, or for all of them. */
public class LogSwitch {

    private static volatile boolean globalEnabled;

    public static void enable(Logger logger) {
        if (logger != null) {
            logger.enabled = true;
        }
    }

    public static void disable(Logger logger) {
        if (logger != null) {
            logger.enabled = false;
        }
    }

    public static void setGlobalEnabled(boolean enabled) {
        globalEnabled = enabled;
    }

    public static boolean isGlobalEnabled() {
        return globalEnabled;
    }
}
