/*
 * Stores and reads long values in the app's default SharedPreferences.
 */
package com.renvozo.mtcpdownload.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsUtils {

    public static void putLong(Context context, String name, long val) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously and blocks the caller until the value is saved. Its success
        // result is discarded.
        prefs.edit().putLong(name, val).commit();
    }

    public static long getLong( Context context,  String name, long defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(name, defaultValue);
    }
}
