/*
 * Holds the SDK's fixed preference file names, endpoint format strings and mode names. It also has
 * a nested Lazy holder that works out the app data and external-storage paths from a Context.
 */
package com.renvozo.library.analytics.sdk.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.annotation.Nullable;

import java.io.File;

/**
 * {@link Constants} 用于初始化固定的参数。
 */
public final class Constants {
    static final String FILE_NAME_SHARED_PREFERENCES = "SharePrefs.mo";
    static final String FILE_NAME_PRIVATIZED_PREFERENCES = "TeemoPrefs.mo";
    static final String LOG_FILE_NAME_PREFERENCES_SUFFIX = ".log";
    static final String FILE_NAME_PREFERENCES_SUFFIX = ".mo";

    public static boolean IN_DEBUG = false;
    /**
     * Set once when the class initializes, from IN_DEBUG's starting value of false, so it is
     * "teemo_test"; changing IN_DEBUG later does not change it.
     */
    static final String CONTEXT_DIR = IN_DEBUG ? "teemo" : "teemo_test";
    /**
     * The %s placeholder is filled with the app key through String.format, and the emergency URL
     * below follows the same pattern.
     */
    static final String URL_CLOUD_CONTROL = "https://collector.analytics.example/control?app_key=%s";
    static final String URL_EMERGENCY_CLOUD_CONTROL = "https://collector.analytics.example/urgent_control?app_key=%s";
    static final String URL_AB_SDK = "https://abtest.analytics.example/ab_allot";
    static final String URL_UPLOAD = "https://collector.analytics.example/plain";
    static final String URL_GID_REFRESH = "https://gid.analytics.example/refresh_gid";
    static final String TEEMO_MODE_IMMEDIATE_DEBUG = "immediate_debug";
    static final String TEEMO_MODE_INTERNAL_TEST = "internal_test";

    public static class Lazy {
        public static String DATA_DIR;

        /**
         * Caches the data directory of the first Context it sees in DATA_DIR; later calls return
         * that cached path whatever Context they pass.
         */
        public static String getDataDir(Context context) {
            if (DATA_DIR == null) {
                DATA_DIR = context.getApplicationInfo().dataDir;
            }
            return DATA_DIR;
        }

        /**
         * Builds dataDir/shared_prefs/name, and name must already carry its extension, as the
         * caller below shows by adding .xml.
         */
        public static File getSharedPrefsFile(Context context, String name) {
            String prefsDir = getDataDir(context) + File.separator + "shared_prefs";
            return new File(prefsDir, name);
        }

        public static @Nullable
        SharedPreferences getSharedPreferencesIfExists(Context context, String name) {
            // Returns null when no backing XML file exists, so callers can tell preferences that
            // were never written from ones that exist.
            final File file = getSharedPrefsFile(context, name + ".xml");
            if (!file.exists()) {
                return null;
            }
            return context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        /**
         * These three fields are computed once, when Lazy is first loaded; the directory values
         * stay null if external storage was not mounted at that moment.
         */
        public static final boolean SD_CARD_EXIST = Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState());
        public static final String SD_CARD_DIR = SD_CARD_EXIST ?
                Environment.getExternalStorageDirectory().getAbsolutePath() : null;
        /**
         * Reads IN_DEBUG when Lazy loads, so with the default false the directory is the hidden
         * .teemo folder under the storage root.
         */
        public static final String SD_CARD_COMMON_DIR =
                SD_CARD_EXIST ? SD_CARD_DIR + File.separator + (IN_DEBUG ? "teemo" : ".teemo") : null;
    }
}
