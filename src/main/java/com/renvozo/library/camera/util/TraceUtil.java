/*
 * Wraps TraceCompat sections behind a static switch that starts on and that CameraLog.setEnabled
 * flips. Pair each begin with an end while the switch stays unchanged.
 */
package com.renvozo.library.camera.util;

import android.support.v4.os.TraceCompat;

public class TraceUtil {

    private static boolean enabled = true;

    public static void beginSection(String sectionName) {
        if (enabled) {
            TraceCompat.beginSection(sectionName);
        }
    }

    public static void endSection() {
        if (enabled) {
            TraceCompat.endSection();
        }
    }

    public static void setEnabled(boolean e) {
        enabled = e;
    }
}
