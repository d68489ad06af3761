package com.renvozo.library.analytics.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

/**
 * The {@link Storage} of the live client, kept in the app's private shared preferences.
 */
public class PreferenceStorage implements Storage {
    private static final String VERSION_KEY = "PREFS_VERSION";
    private final SharedPreferences mPrefs;

    public PreferenceStorage(@NonNull Context context, @NonNull String name) {
        mPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public long getVersion() {
        return mPrefs.getLong(VERSION_KEY, 0L);
    }

    @Override
    public boolean getBoolean(@NonNull String key, boolean def) {
        return mPrefs.getBoolean(key, def);
    }

    @Override
    public int getInt(@NonNull String key, int def) {
        return mPrefs.getInt(key, def);
    }

    @Override
    public long getLong(@NonNull String key, long def) {
        return mPrefs.getLong(key, def);
    }

    @Override
    public String getString(@NonNull String key, String def) {
        return mPrefs.getString(key, def);
    }

    @Override
    public Storage put(@NonNull String key, int value) {
        mPrefs.edit().putInt(key, value).putLong(VERSION_KEY, getVersion() + 1).apply();
        return this;
    }

    @Override
    public Storage put(@NonNull String key, long value) {
        mPrefs.edit().putLong(key, value).putLong(VERSION_KEY, getVersion() + 1).apply();
        return this;
    }

    @Override
    public Storage put(@NonNull String key, String value) {
        mPrefs.edit().putString(key, value).putLong(VERSION_KEY, getVersion() + 1).apply();
        return this;
    }

    @Override
    public Storage put(@NonNull String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).putLong(VERSION_KEY, getVersion() + 1).apply();
        return this;
    }
}
