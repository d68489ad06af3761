/*
 * Wraps the PrefsUtils static accessors so that every read and write goes to a store named after
 * the application's package name. Callers then pass only a key and a default or value.
 */
package com.renvozo.makeupskininstrument.util;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.prefs.PrefsUtils;

public class AppPrefs extends PrefsUtils {

    /**
     * Resolved once when the class loads, so the application instance must already exist before
     * any method here is first used.
     */
    static final String packageName = BaseApplication.getApplication().getPackageName() ;

    public static long getLong(String key, long defaultValue) {
        return PrefsUtils.getLong(packageName, key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return PrefsUtils.getBoolean(packageName, key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return PrefsUtils.getString(packageName, key, defaultValue);
    }

    public static void putLong(String key, long value) {
        PrefsUtils.putLong(packageName, key, value);
    }

    public static void putBoolean(String key, boolean value) {
        PrefsUtils.putBoolean(packageName, key, value);
    }

    public static void putString(String key, String value) {
        PrefsUtils.putString(packageName, key, value);
    }

}
