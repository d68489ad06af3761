package com.renvozo.library.optimus.log;

/**
 * A tagged logger that prints only while enabled (see {@link LogSwitch}); {@link #log(String,
 * String)} is the shared one for quick messages with their own tag.
 */
public class Logger {

    private static final String DEFAULT_TAG = "Optimus";
    private static final Logger SHARED = new Logger();

    private String tag = DEFAULT_TAG;
    volatile boolean enabled;

    public void setTag(String tag) {
        this.tag = tag == null ? DEFAULT_TAG : tag;
    }

    public String getTag() {
        return tag;
    }

    public boolean isEnabled() {
        return enabled || LogSwitch.isGlobalEnabled();
    }

    /** Prints the message under the tag through the shared logger. */
    public static void log(String tag, String msg) {
        SHARED.debug(tag, msg);
    }

    // tagged messages

    public void verbose(String tag, String msg) {
        if (isEnabled()) {
            android.util.Log.v(tag, String.valueOf(msg));
        }
    }

    public void debug(String tag, String msg) {
        if (isEnabled()) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public void info(String tag, String msg) {
        if (isEnabled()) {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }

    public void warn(String tag, String msg) {
        if (isEnabled()) {
            android.util.Log.w(tag, String.valueOf(msg));
        }
    }

    public void error(String tag, String msg) {
        if (isEnabled()) {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }

    // messages under this logger's tag

    public void log(String msg) {
        debug(tag, msg);
    }

    public void log(String msg, Throwable t) {
        if (isEnabled()) {
            android.util.Log.d(tag, String.valueOf(msg), t);
        }
    }

    public void debug(String msg, Throwable t) {
        log(msg, t);
    }

    public void logThrowable(Throwable t) {
        if (isEnabled()) {
            android.util.Log.e(tag, "", t);
        }
    }
}
