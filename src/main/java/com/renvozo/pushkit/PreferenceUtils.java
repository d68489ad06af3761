/*
 * Static wrappers that open a named SharedPreferences file in private mode on every call and read,
 * write or remove one typed value under a key. Writes go through apply(), so the in-memory value
 * changes at once while the disk write happens in the background. Getters return the caller's
 * default when the key is absent.
 */
package com.renvozo.pushkit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared preference utility methods.
 */
public class PreferenceUtils {

    public static void removePref(Context context, String pfname, String key) {
        // Mode 0 is the value of Context.MODE_PRIVATE, so this opens the same file the other
        // methods use.
        SharedPreferences sp = context.getSharedPreferences(pfname, 0);

        // The contains check skips opening an editor when the key is not stored, so removing a
        // missing key does nothing.
        if (sp.contains(key)) {
            sp.edit()
                    .remove(key)
                    .apply();
        }
    }

    public static void putIntPref(Context context, String pfname, String key, int pref) {
        SharedPreferences sp = (context.getSharedPreferences(pfname, Context.MODE_PRIVATE));
        sp.edit().putInt(key, pref).apply();
    }

    public static void putLongPref(Context context, String pfname, String key, long pref) {
        SharedPreferences sp = (context.getSharedPreferences(pfname, Context.MODE_PRIVATE));
        sp.edit().putLong(key, pref).apply();
    }

    public static void putStringPref(Context context, String pfname, String key, String pref) {
        SharedPreferences sp = (context.getSharedPreferences(pfname, Context.MODE_PRIVATE));
        sp.edit().putString(key, pref).apply();
    }

    public static void putBooleanPref(Context context, String pfname, String key, boolean pref) {
        SharedPreferences sp = (context.getSharedPreferences(pfname, Context.MODE_PRIVATE));
        sp.edit().putBoolean(key, pref).apply();
    }

    public static int getIntPref(Context context, String pfname, String key, int defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(pfname, Context.MODE_PRIVATE);
        // SharedPreferences throws ClassCastException if the key holds a value of another type,
        // for example one written by putLongPref.
        return sp.getInt(key, defaultValue);
    }

    public static long getLongPref(Context context, String pfname, String key, long defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(pfname, Context.MODE_PRIVATE);
        return sp.getLong(key, defaultValue);
    }

    public static String getStringPref(Context context, String pfname, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(pfname, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    public static boolean getBooleanPref(Context context, String pfname, String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(pfname, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }
}
