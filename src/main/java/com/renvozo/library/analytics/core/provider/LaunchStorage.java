package com.renvozo.library.analytics.core.provider;

import android.content.ContentValues;

/**
 * Stores the launch start and stop events of the app; each returns the stored row id (-1 on
 * failure).
 */
interface LaunchStorage {
    long storeLaunchStart(boolean cold, boolean firstStart, long startTime, String startIntent,
                          String startSource, ContentValues params);

    long storeLaunchStop(boolean exposure, long stopTime, String stopIntent, ContentValues params);
}
