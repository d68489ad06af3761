/*
 * A singleton that sends messages to android.util.Log at a chosen priority. It prints nothing
 * while TagProvider reports logging as disabled. A null or empty tag falls back to the provider's
 * tag, or to "MLog" when that tag is also empty. When caller info is enabled, each message is
 * prefixed with CallerTracker's description of the calling frame. The constructor registers this
 * class and LogFacade as ignored, so the stack walk skips past them.
 */
package com.renvozo.mkit.mlog;

import android.text.TextUtils;
import android.util.Log;

class LogControl {

    private static LogControl instance = new LogControl();

    private TagProvider tagProvider = new TagProvider();

    private LogControl() {
        // Runs when the static instance is created, so the ignored list is filled before any
        // message can be printed.
        CallerTracker.getInstance().addIgnoredClass(getClass().getName());
        CallerTracker.getInstance().addIgnoredClass(LogFacade.class.getName());
    }

    private void print(final String tag, final LogType type, final String msg) {
        if (!isEnabled()) {
            return;
        }
        String finalTag = tag;
        if (TextUtils.isEmpty(tag)) {
            finalTag = getDefaultTag();
        }
        switch (type) {
            case DEBUG:
                // The prefix is built inside each case, so the stack walk happens only for a
                // message that is actually printed.
                Log.d(finalTag, buildPrefix() + msg);
                break;
            case INFO:
                Log.i(finalTag, buildPrefix() + msg);
                break;
            case WARN:
                Log.w(finalTag, buildPrefix() + msg);
                break;
            case VERBOSE:
                Log.v(finalTag, buildPrefix() + msg);
                break;
            case ERROR:
                Log.e(finalTag, buildPrefix() + msg);
                break;
        }
    }

    static LogControl getInstance() {
        return instance;
    }

    private String buildPrefix() {
        // The debug flag is passed through to CallerTracker, where it adds the PID and the line
        // number.
        return getTagProvider().isShowCallerInfo() ? CallerTracker.getInstance().getPrefix(getTagProvider().isDebugMode()) : "";
    }

    private String getDefaultTag() {
        return TextUtils.isEmpty(tagProvider.getTag()) ? "MLog" : tagProvider.getTag();
    }

    void debug(String msg) {
        // Passing a null tag makes print use the default tag.
        print(null, LogType.DEBUG, msg);
    }

    boolean isEnabled() {
        return getTagProvider().isLogEnabled();
    }

    TagProvider getTagProvider() {
        return tagProvider;
    }

    private enum LogType {
        DEBUG,
        INFO,
        WARN,
        VERBOSE,
        ERROR
    }
}
