/*
 * Loads the native libraries at most once per process. FFmpegWrapper, VideoFilterEdit and
 * MTVideoTools call load from their static initializers, so whichever runs first does the work.
 */
package com.renvozo.media.tools;

public class NativeLibraryLoader {
    private static boolean disabled = false;
    private static boolean loaded;

    public static synchronized void load() {
        if (!loaded) {
            // The flag is set before loading is tried, so a load that throws UnsatisfiedLinkError
            // is only printed and is never retried.
            loaded = true;
            if (disabled) {
                System.out.println("Native loading is disabled.");
            } else {
                try {
                    System.loadLibrary("ffmpeg");
                    System.loadLibrary("mmtools");
                } catch (UnsatisfiedLinkError e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
