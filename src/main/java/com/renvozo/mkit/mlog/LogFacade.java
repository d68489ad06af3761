package com.renvozo.mkit.mlog;

/** The public face of the log: its switches and debug messages. */
public class LogFacade {

    public static void setTag(String tag) {
        LogControl.getInstance().getTagProvider().setTag(tag);
    }

    public static void setLogEnabled(boolean enabled) {
        LogControl.getInstance().getTagProvider().setLogEnabled(enabled);
    }

    public static void setShowCallerInfo(boolean show) {
        LogControl.getInstance().getTagProvider().setShowCallerInfo(show);
    }

    public static void setDebugMode(boolean debugMode) {
        LogControl.getInstance().getTagProvider().setDebugMode(debugMode);
    }

    public static boolean isEnabled() {
        return LogControl.getInstance().isEnabled();
    }

    public static void debug(String msg) {
        LogControl.getInstance().debug(msg);
    }
}
