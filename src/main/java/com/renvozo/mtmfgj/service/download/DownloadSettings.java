package com.renvozo.mtmfgj.service.download;

import com.renvozo.library.util.prefs.PrefsUtils;

/**
 * The app's own update APK: where the downloaded one is and its version, a half-finished
 * ("temp") one, whether it may download on Wi-Fi by itself, and whether home has checked it.
 */
public class DownloadSettings {

    private static final String TABLE = "app_download";
    private static final String KEY_APK_PATH = "apk_path";
    private static final String KEY_APK_VERSION_CODE = "apk_version_code";
    private static final String KEY_TEMP_APK_PATH = "temp_apk_path";
    private static final String KEY_TEMP_APK_VERSION_CODE = "temp_apk_version_code";
    private static final String KEY_WIFI_AUTO_DOWNLOAD = "wifi_auto_download";
    private static final String KEY_APK_CLEARED = "apk_cleared";
    private static final String KEY_UPDATE_CHECKED = "update_checked";

    public static String getApkPath() {
        return PrefsUtils.getString(TABLE, KEY_APK_PATH, "");
    }

    public static void setApkPath(String path) {
        PrefsUtils.putString(TABLE, KEY_APK_PATH, path);
    }

    public static int getApkVersionCode() {
        return PrefsUtils.getInt(TABLE, KEY_APK_VERSION_CODE, -1);
    }

    public static void setApkVersionCode(int versionCode) {
        PrefsUtils.putInt(TABLE, KEY_APK_VERSION_CODE, versionCode);
    }

    public static String getTempApkPath() {
        return PrefsUtils.getString(TABLE, KEY_TEMP_APK_PATH, "");
    }

    public static void setTempApkPath(String path) {
        PrefsUtils.putString(TABLE, KEY_TEMP_APK_PATH, path);
    }

    public static int getTempApkVersionCode() {
        return PrefsUtils.getInt(TABLE, KEY_TEMP_APK_VERSION_CODE, -1);
    }

    public static void setTempApkVersionCode(int versionCode) {
        PrefsUtils.putInt(TABLE, KEY_TEMP_APK_VERSION_CODE, versionCode);
    }

    public static boolean isWifiAutoDownload() {
        return PrefsUtils.getBoolean(TABLE, KEY_WIFI_AUTO_DOWNLOAD, true);
    }

    public static void setWifiAutoDownload(boolean auto) {
        PrefsUtils.putBoolean(TABLE, KEY_WIFI_AUTO_DOWNLOAD, auto);
    }

    public static boolean isApkCleared() {
        return PrefsUtils.getBoolean(TABLE, KEY_APK_CLEARED, false);
    }

    public static void setApkCleared(boolean cleared) {
        PrefsUtils.putBoolean(TABLE, KEY_APK_CLEARED, cleared);
    }

    /**
     * Home offers a downloaded APK once; later starts go on to the home dialogs.
     */
    public static boolean isUpdateChecked() {
        return PrefsUtils.getBoolean(TABLE, KEY_UPDATE_CHECKED, false);
    }

    public static void setUpdateChecked(boolean checked) {
        PrefsUtils.putBoolean(TABLE, KEY_UPDATE_CHECKED, checked);
    }
}
