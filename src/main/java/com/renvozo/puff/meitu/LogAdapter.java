/*
 * Forwards the puff library's log lines to one shared optimus Logger, mapping each Android Log
 * level to the method of the same name.
 */
package com.renvozo.puff.meitu;

import android.util.Log;

import com.renvozo.puff.log.LogPrinter;

/**
 * {@link LogPrinter} -> {@link com.renvozo.library.optimus.log.Logger}
 */
public class LogAdapter implements LogPrinter {
    /**
     * One shared instance serves every adapter, and the constructor passes it to LogSwitch.enable each time.
     */
    public static final com.renvozo.library.optimus.log.Logger optimusLogger = new com.renvozo.library.optimus.log.Logger();

    public LogAdapter() {
        // Runs on every construction, so each new adapter enables the shared logger again.
        com.renvozo.library.optimus.log.LogSwitch.enable(optimusLogger);
    }

    @Override
    public void println(int level, String tag, String message) {
        // Levels other than these five, such as Log.ASSERT, match no case and are dropped.
        switch (level) {
            case Log.VERBOSE:
                optimusLogger.verbose(tag, message);
                break;
            case Log.DEBUG:
                optimusLogger.debug(tag, message);
                break;
            case Log.INFO:
                optimusLogger.info(tag, message);
                break;
            case Log.WARN:
                optimusLogger.warn(tag, message);
                break;
            case Log.ERROR:
                optimusLogger.error(tag, message);
                break;
        }
    }
}
