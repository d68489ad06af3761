package com.renvozo.business.ads.core.utils;

import android.os.SystemClock;

/**
 * How long the startup ad page has been in the foreground: started when it shows, stopped when it
 * pauses.
 */
public class ForegroundTracker {

    private static final ForegroundTracker INSTANCE = new ForegroundTracker();

    private long mStartedAt;
    private long mForegroundMillis;

    public static ForegroundTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (mStartedAt == 0) {
            mStartedAt = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void stop() {
        if (mStartedAt != 0) {
            mForegroundMillis += SystemClock.elapsedRealtime() - mStartedAt;
            mStartedAt = 0;
        }
    }

    public synchronized long getForegroundMillis() {
        return mForegroundMillis + (mStartedAt == 0 ? 0 : SystemClock.elapsedRealtime() - mStartedAt);
    }
}
