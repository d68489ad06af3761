package com.renvozo.makeupassistant.skindetector.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler on the main looper, for posting work back to the UI thread.
 */
public class UiHandler extends Handler {

    public UiHandler() {
        super(Looper.getMainLooper());
    }

    /** Runs at once when already on the UI thread, else posts it. */
    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }
}
