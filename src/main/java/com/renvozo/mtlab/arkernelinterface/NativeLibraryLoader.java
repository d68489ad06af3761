/*
 * Loads the kernel's three native libraries once per process, on the first call to ensureLoaded,
 * init or any subclass constructor. A context stored by init makes ReLinker do the loading;
 * without one, System.loadLibrary is used. The loaded flag, checked again under the lock, stops
 * later calls from loading again.
 */
package com.renvozo.mtlab.arkernelinterface;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;

/**
 * Loads the native libraries of the AR kernel.
 */

public class NativeLibraryLoader {
    /**
     * Set only by init and read on each load attempt, so it matters only until the first load
     * succeeds.
     */
    private static Context context = null;
    private static boolean loaded = false;

    /**
     * Every subclass instance passes through here before its own fields and constructor body run,
     * so its native methods are bound by then.
     */
    public NativeLibraryLoader() {
        ensureLoaded();
    }

    public static void ensureLoaded() {
        loadLibraries(context);
    }

    public static void init(Context context) {
        NativeLibraryLoader.context = context;
        ensureLoaded();
    }

    private static final Object lock = new Object();

    private static void loadLibraries(Context context) {
        if (!loaded) {
            synchronized (lock) {
                if (!loaded) {
                    if(context != null) {
                        ReLinker.loadLibrary(context, "gnustl_shared");
                        ReLinker.loadLibrary(context, "ffmpeg");
                        ReLinker.loadLibrary(context, "ARKernelInterface");
                    } else {
                        System.loadLibrary("gnustl_shared");
                        System.loadLibrary("ffmpeg");
                        System.loadLibrary("ARKernelInterface");
                    }
                    // Set only after all three loads return; if one throws, the flag stays false
                    // and the next call tries all three again.
                    loaded = true;
                }
            }
        }
    }
}
