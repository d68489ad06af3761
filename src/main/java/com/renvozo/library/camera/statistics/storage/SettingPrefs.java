/*
 * Stores a report request count, an app version string and a finished flag in the private
 * SharedPreferences file "setting_config", which CameraPrefs also opens under other keys. Every
 * accessor goes through getPrefs, so a null Context turns writes into no-ops and reads into the
 * defaults 0, "" and false.
 */
package com.renvozo.library.camera.statistics.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

public class SettingPrefs {
    private static final String SETTING_CONFIG = "setting_config";
    private static final String STATISTICS_FINISH = "statistics_finish";
    private static final String APP_VERSION = "App_Version";
    private static final String REPORT_REQUEST_COUNT = "statistics_report_count";

    /**
     * 设置报备请求次数
     */
    public static void setReportCount(Context context, int count) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs != null) {
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a read straight after sees the new value.
            prefs.edit().putInt(REPORT_REQUEST_COUNT, count).apply();
        }
    }

    /**
     * 保存版本号
     */
    public static void setAppVersion(Context context, String version) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs != null) {
            prefs.edit().putString(APP_VERSION, version).apply();
        }
    }

    /**
     * 设置是否上传完成
     */
    public static void setFinished(Context context, boolean isFinish) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs != null) {
            prefs.edit().putBoolean(STATISTICS_FINISH, isFinish).apply();
        }
    }

    /**
     * 查看是否已经上传成功
     */
    public static boolean isFinished(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Gives false both for a null Context and when no flag was ever stored.
        return prefs != null && prefs.getBoolean(STATISTICS_FINISH, false);
    }

    /**
     * 获取保存的版本号
     */
    public static String getAppVersion(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Returns "" both for a null Context and when no version was stored, so the two cases look
        // the same to a caller.
        return prefs != null ? prefs.getString(APP_VERSION, "") : "";
    }

    /**
     * 获取报备请求次数
     */
    public static int getReportCount(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // A count of 0 likewise covers both a null Context and a count never set.
        return prefs != null ? prefs.getInt(REPORT_REQUEST_COUNT, 0) : 0;
    }

    @Nullable
    private static SharedPreferences getPrefs(Context context) {
        // Null when context is null; every caller in this class checks for that before use.
        return context == null ? null : context.getSharedPreferences(SETTING_CONFIG, Context.MODE_PRIVATE);
    }

}
