/*
 * Sends log lines to the Android log, choosing Log.d, i, w or e by level and prefixing each tag
 * with [TeemoLog]-.
 */
package com.renvozo.library.analytics.sdk.logging;

import android.util.Log;

class ConsoleLogger implements Logger {

    private static final String TAG = "[TeemoLog]-";

    /**
     * Starts at LEVEL_OFF, so nothing reaches the console until TeemoLog.setLevel lowers it.
     */
    static int LEVEL = TeemoLog.LEVEL_OFF;

    @Override
    public int getLevel() {
        return LEVEL;
    }

    @Override
    public void print(int level, String tag, String msg) {
        if (level < LEVEL) {
            return;
        }
        switch (level) {
            case TeemoLog.LEVEL_DEBUG:
                Log.d(TAG + tag, msg);
                break;
            case TeemoLog.LEVEL_INFO:
                Log.i(TAG + tag, msg);
                break;
            case TeemoLog.LEVEL_WARNING:
                Log.w(TAG + tag, msg);
                break;
            case TeemoLog.LEVEL_ERROR:
                Log.e(TAG + tag, msg);
                break;
            // LEVEL_OFF and any other value print nothing.
            default:
                break;
        }
    }
}
