package com.renvozo.library.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.application.BaseApplication;

/** Values in the application's named preference files: (file name, key, value or default). */
public class PrefsUtils {

    public static SharedPreferences getSharedPreferences(String table) {
        return BaseApplication.getApplication().getSharedPreferences(table, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSharedPreferences(Context context, String table) {
        return context.getSharedPreferences(table, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String table, String key, boolean defaultValue) {
        return getSharedPreferences(table).getBoolean(key, defaultValue);
    }

    public static boolean readBoolean(String table, String key, boolean defaultValue) {
        return getBoolean(table, key, defaultValue);
    }

    public static void putBoolean(String table, String key, boolean value) {
        getSharedPreferences(table).edit().putBoolean(key, value).apply();
    }

    public static void setBoolean(String table, String key, boolean value) {
        putBoolean(table, key, value);
    }

    public static int getInt(String table, String key, int defaultValue) {
        return getSharedPreferences(table).getInt(key, defaultValue);
    }

    public static void putInt(String table, String key, int value) {
        getSharedPreferences(table).edit().putInt(key, value).apply();
    }

    public static long getLong(String table, String key, long defaultValue) {
        return getSharedPreferences(table).getLong(key, defaultValue);
    }

    public static void putLong(String table, String key, long value) {
        getSharedPreferences(table).edit().putLong(key, value).apply();
    }

    public static float getFloat(String table, String key, float defaultValue) {
        return getSharedPreferences(table).getFloat(key, defaultValue);
    }

    public static void putFloat(String table, String key, float value) {
        getSharedPreferences(table).edit().putFloat(key, value).apply();
    }

    public static String getString(String table, String key, String defaultValue) {
        return getSharedPreferences(table).getString(key, defaultValue);
    }

    public static void putString(String table, String key, String value) {
        getSharedPreferences(table).edit().putString(key, value).apply();
    }

    public static void remove(String table, String key) {
        getSharedPreferences(table).edit().remove(key).apply();
    }

    /** Removes every value of the file. */
    public static void clear(Context context, String table) {
        getSharedPreferences(context, table).edit().clear().apply();
    }
}
