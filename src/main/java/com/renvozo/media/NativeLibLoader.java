package com.renvozo.media;

/**
 * Loads the native libraries of the media recorder once per process. A failed load is printed and
 * not retried; the JNI calls then fail on their own.
 */
public class NativeLibLoader {
    private static boolean loaded;

    public static synchronized void loadLibraries() {
        if (loaded) {
            return;
        }
        loaded = true;
        try {
            System.loadLibrary("ffmpeg");
            System.loadLibrary("MediaRecorder");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
}
