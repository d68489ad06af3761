package com.renvozo.hwbusinesskit.core.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file with typed reads and one putValue for every kind of value.
 */
public class SPConfig {

    private final SharedPreferences mSharedPreferences;

    public SPConfig(Context context, String name) {
        mSharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSharedPreferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mSharedPreferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mSharedPreferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return mSharedPreferences.getString(key, defValue);
    }

    public void putValue(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    public void putValue(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).apply();
    }

    public void putValue(String key, long value) {
        mSharedPreferences.edit().putLong(key, value).apply();
    }

    public void putValue(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        mSharedPreferences.edit().remove(key).apply();
    }
}
