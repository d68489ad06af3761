package com.renvozo.tracker;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the session tracker SDK: this build reports nothing; it keeps the start time and
 * count of the app's sessions on the device.
 */
public class SessionTracker {

    private static final String PREFS = "session_tracker";

    /** Records a session start; with trackingOff nothing is recorded. */
    public static void track(Context context, boolean trackingOff) {
        if (trackingOff || context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putLong("last_session_start", System.currentTimeMillis())
                .putInt("session_count", prefs.getInt("session_count", 0) + 1).apply();
    }
}
