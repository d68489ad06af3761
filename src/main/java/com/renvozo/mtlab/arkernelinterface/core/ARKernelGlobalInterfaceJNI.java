/*
 * Holds process-wide kernel settings: log level, resource directories and the sound service. Each
 * setter first makes sure the native libraries are loaded, so it works before any kernel object
 * exists. setContext stores the application context for both the loader and getAssetManager, which
 * returns null until setContext has run.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.Keep;

import com.renvozo.mtlab.arkernelinterface.NativeLibraryLoader;

public class ARKernelGlobalInterfaceJNI {
    /**
     * Application context from setContext; null until then.
     */
    private static Context context;
    public static void setInternalLogLevel(int logLevel) {
        // This class does not extend NativeLibraryLoader, so each native entry point loads the
        // libraries itself; a static native call before loading would fail with
        // UnsatisfiedLinkError.
        NativeLibraryLoader.ensureLoaded();
        nativeSetInternalLogLevel(logLevel);
    }

    /**
     * Keeps the application context rather than the caller's object. The loader gets the same
     * application context, which only matters if nothing has loaded yet. A null argument throws before the
     * loader is reached.
     */
    public static void setContext(Context androidContext) {
        context = androidContext.getApplicationContext();
        NativeLibraryLoader.init(context);
    }

    public static void setBuiltinDirectory(String directory) {
        NativeLibraryLoader.ensureLoaded();
        nativeSetBuiltinDirectory(directory);
    }

    public static void setCustomDirectory(String key, String directory) {
        NativeLibraryLoader.ensureLoaded();
        nativeSetCustomDirectory(key, directory);
    }

    public static boolean startSoundService() {
        NativeLibraryLoader.ensureLoaded();
        return nativeStartSoundService();
    }

    public static void stopSoundService() {
        NativeLibraryLoader.ensureLoaded();
        nativeStopSoundService();
    }

    @Keep
    public static AssetManager getAssetManager() {
        return (null == context) ? null : context.getAssets();
    }

    private native static void nativeSetInternalLogLevel(int logLevel);
    private native static void nativeSetCacheDirectory(String directory);
    private native static void nativeSetBuiltinDirectory(String directory);
    private native static void nativeSetCustomDirectory(String key, String directory);
    private native static void nativeSetDownloadDirectory(String directory);

    private native static boolean nativeStartSoundService();
    private native static void nativeStopSoundService();
    private native static boolean nativeIsStopedSoundService();
    private native static void nativePauseSoundService(boolean flag);
}
