package com.renvozo.library.analytics;

import com.renvozo.library.analytics.sdk.logging.TeemoLog;

/**
 * Log levels of the SDK's console and file logs.
 */
public enum LogLevel {
    DEBUG(TeemoLog.LEVEL_DEBUG),
    INFO(TeemoLog.LEVEL_INFO),
    WARNING(TeemoLog.LEVEL_WARNING),
    ERROR(TeemoLog.LEVEL_ERROR),
    OFF(TeemoLog.LEVEL_OFF);

    public static final LogLevel DEFAULT_CONSOLE = OFF;
    public static final LogLevel DEFAULT_FILE = OFF;

    final int level;
    final int mLevel;

    LogLevel(int level) {
        this.level = level;
        this.mLevel = level;
    }
}
