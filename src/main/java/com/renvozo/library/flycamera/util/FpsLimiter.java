package com.renvozo.library.flycamera.util;

import android.os.SystemClock;

/**
 * Drops frames that come sooner than 1/maxFps after the last kept one. A max of 0 or less keeps
 * every frame.
 */
public class FpsLimiter {
    private int maxFps;
    private long lastFrameTime = -1;

    public FpsLimiter(int maxFps) {
        this.maxFps = maxFps;
    }

    public void setMaxFps(int maxFps) {
        this.maxFps = maxFps;
    }

    public void reset() {
        lastFrameTime = -1;
    }

    public boolean shouldSkip() {
        if (maxFps <= 0 || lastFrameTime < 0) {
            return false;
        }
        return SystemClock.elapsedRealtime() - lastFrameTime < 1000L / maxFps;
    }

    public void markFrame() {
        lastFrameTime = SystemClock.elapsedRealtime();
    }
}
