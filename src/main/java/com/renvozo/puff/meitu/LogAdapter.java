package com.renvozo.puff.meitu;

import android.util.Log;

import com.renvozo.puff.log.LogPrinter;

/**
 * {@link LogPrinter} -> {@link com.renvozo.library.optimus.log.b_2}
 */
public class LogAdapter implements LogPrinter {
    /**
     * One shared instance serves every adapter, and the constructor passes it to a_2.a each time.
     */
    public static final com.renvozo.library.optimus.log.b_2 optimusLogger = new com.renvozo.library.optimus.log.b_2();

    public LogAdapter() {
        com.renvozo.library.optimus.log.a_2.a(optimusLogger);
    }

    @Override
    public void println(int level, String tag, String message) {
        // Levels outside VERBOSE through ERROR, such as ASSERT, print nothing.
        switch (level) {
            case Log.VERBOSE:
                optimusLogger.a(tag, message);
                break;
            case Log.DEBUG:
                optimusLogger.c(tag, message);
                break;
            case Log.INFO:
                optimusLogger.b(tag, message);
                break;
            case Log.WARN:
                optimusLogger.d(tag, message);
                break;
            case Log.ERROR:
                optimusLogger.e(tag, message);
                break;
        }
    }
}
