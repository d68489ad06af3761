/*
 * Static wrapper around one SharedPreferences file named after the app package. init must run once
 * the application exists. Until then the getters return their defaults and putBoolean does
 * nothing, while putInt, putLong and putString use preferences directly and so need init first.
 * Every write commits synchronously on the calling thread.
 */
package com.renvozo.mobile.emma.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharePreferenceUtil {
	/**
	 * Null until init finds the application; shared by every method.
	 */
	static SharedPreferences preferences;

	static String tableName;

	public static void init() {
		Logger.logInfo("SharePreferenceUtil inited");
		// With no application yet, init leaves both fields unset and can simply be called again
		// later.
		if (ApplicationHolder.getApplication() != null) {
			tableName = ApplicationHolder.getApplication().getPackageName();
			Logger.logInfo("DEFAULT_TABLE =" + tableName);
			preferences = ApplicationHolder.getApplication().getSharedPreferences(tableName, Context.MODE_PRIVATE);
		}
	}

	@SuppressLint("CommitPrefEdits")
	public static void putInt(String key, int value) {
		Editor e = preferences.edit();
		e.putInt(key, value);
		// commit writes before returning, and its boolean result is discarded.
		e.commit();
	}

	@SuppressLint("CommitPrefEdits")
	public static void putLong(String key, long value) {
		Editor e = preferences.edit();
		e.putLong(key, value);
		e.commit();
	}

	@SuppressLint("CommitPrefEdits")
	public static void putString(String key, String value) {
		Editor e = preferences.edit();
		e.putString(key, value);
		e.commit();
	}

	@SuppressLint("CommitPrefEdits")
	public static void putBoolean(String key, boolean value) {
		// The only put method that tolerates a missing init; it then writes nothing.
		if (preferences != null) {
			Editor e = preferences.edit();
			e.putBoolean(key, value);
			e.commit();
		}
	}

	public static int getInt(String key, int defaultValue) {
		if (preferences != null) {
			return preferences.getInt(key, defaultValue);
		}

		return defaultValue;
	}

	public static long getLong(String key, long defaultValue) {
		if (preferences != null) {
			return preferences.getLong(key, defaultValue);
		}
		return defaultValue;
	}

	public static String getString(String key, String defaultString) {
		if (preferences != null) {
			return preferences.getString(key, defaultString);
		}

		return defaultString;
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		if (preferences != null) {
			return preferences.getBoolean(key, defaultValue);
		}

		return defaultValue;
	}

}
