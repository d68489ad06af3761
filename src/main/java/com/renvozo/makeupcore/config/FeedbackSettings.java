package com.renvozo.makeupcore.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.application.BaseApplication;

/**
 * Settings that the feedback screen's tester commands change: the server environment (test,
 * pre-release), a secret pass key, and a pending environment switch that waits for the next start.
 * Kept in the shared preferences file "feedback_settings".
 */
public class FeedbackSettings {

    private static final String PREFS = "feedback_settings";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_TEST_ENVIRONMENT = "test_environment";
    private static final String KEY_PRE_ENVIRONMENT = "pre_environment";
    private static final String KEY_SECRET_PASS_KEY = "secret_pass_key";
    private static final String KEY_PENDING = "pending";
    private static final String KEY_PENDING_TIME = "pending_time";
    private static final String KEY_PENDING_VALUE = "pending_value";

    private static SharedPreferences prefs() {
        return BaseApplication.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isEnabled() {
        return prefs().getBoolean(KEY_ENABLED, true);
    }

    public static void setEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public static boolean isTestEnvironment() {
        return prefs().getBoolean(KEY_TEST_ENVIRONMENT, false);
    }

    public static void setTestEnvironment(boolean test) {
        prefs().edit().putBoolean(KEY_TEST_ENVIRONMENT, test).apply();
    }

    public static boolean isPreEnvironment() {
        return prefs().getBoolean(KEY_PRE_ENVIRONMENT, false);
    }

    public static void setPreEnvironment(boolean pre) {
        prefs().edit().putBoolean(KEY_PRE_ENVIRONMENT, pre).apply();
    }

    public static String getSecretPassKey() {
        return prefs().getString(KEY_SECRET_PASS_KEY, "");
    }

    public static boolean isPending() {
        return prefs().getBoolean(KEY_PENDING, false);
    }

    public static void setPending(boolean pending) {
        prefs().edit().putBoolean(KEY_PENDING, pending).apply();
    }

    public static void setPendingTime(long time) {
        prefs().edit().putLong(KEY_PENDING_TIME, time).apply();
    }

    public static String getPendingValue() {
        return prefs().getString(KEY_PENDING_VALUE, "");
    }

    public static void setPendingValue(String value) {
        prefs().edit().putString(KEY_PENDING_VALUE, value).apply();
    }
}
