/*
 * Writes Android log lines as "[source] message" under one tag, with optional throttling that
 * drops a line when fewer than gap milliseconds have passed since the previous throttled-path
 * line. The enabled flag gates debug and the throwable variants, while error and warn print
 * regardless of it; setEnabled also switches RenderEngineLog and TraceUtil.
 */
package com.renvozo.library.camera.util;

import android.util.Log;

import com.renvozo.library.flycamera.log.RenderEngineLog;

public class CameraLog {
    private static final String TAG = "MTCameraSDK";

    /**
     * Shared by the debug, error and warn paths, so a line at one level can suppress a throttled
     * line at another: an error at 1000 ms blocks a warnThrottled call at 1300 ms with gap 500.
     */
    private static long lastLogTime = 0;

    private static boolean enabled = false;

    public static void debug(String source, String message) {
        // A gap of 0 passes whenever the clock has not gone backwards, and it still moves
        // lastLogTime forward.
        debugThrottled(source, message, 0);
    }

    public static void debugThrottled(String source, String message, long gap) {
        if (enabled) {
            long time = System.currentTimeMillis();
            if (time - lastLogTime >= gap) {
                lastLogTime = time;
                Log.d(TAG, "[" + source + "] " + message);
            }
        }
    }

    public static void error(String source, String message) {
        errorThrottled(source, message, 0);
    }

    public static void errorThrottled(String source, String message, long gap) {
        long time = System.currentTimeMillis();
        if (time - lastLogTime >= gap) {
            lastLogTime = time;
            Log.e(TAG, "[" + source + "] " + message);
        }
    }

    public static void warn(String source, String message) {
        warnThrottled(source, message, 0);
    }

    public static void warnThrottled(String source, String message, int gap) {
        long time = System.currentTimeMillis();
        if (time - lastLogTime >= gap) {
            lastLogTime = time;
            Log.w(TAG, "[" + source + "] " + message);
        }
    }

    public static void errorWithThrowable(String source, String message, Throwable throwable) {
        if (enabled) {
            // The throwable variants neither throttle nor update lastLogTime.
            Log.e(TAG, "[" + source + "] " + message, throwable);
        }
    }


    public static void logThrowable(String source, Throwable throwable) {
        if (enabled) {
            Log.e(TAG, "[" + source + "] ", throwable);
        }
    }

    /**
     * Also switches RenderEngineLog and TraceUtil, so disabling logging turns off trace sections too.
     */
    public static void setEnabled(boolean isEnable) {
        enabled = isEnable;
        RenderEngineLog.setEnabled(isEnable);
        TraceUtil.setEnabled(isEnable);
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
