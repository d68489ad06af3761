/*
 * Holds the SDK's global debug flag and helpers that locate its files: the app's private data
 * directory and its shared_prefs folder, plus a folder on external storage whose name depends on
 * the debug flag. The external storage checks catch exceptions and report failure as false or
 * null.
 */
package com.renvozo.library.analytics.sdk.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.annotation.Nullable;

import java.io.File;

/**
 * SDK相关全局变量
 */
public final class SdkConstants {
    public static boolean debugMode = false;

    /**
     * Computed once when the class loads, so it reflects debugMode as it is at that moment, not
     * any later assignment.
     */
    static final String appName = debugMode ? "teemo" : "teemo_test";

    public static class StorageUtils {

        /**
         * Cached from the first context passed to getDataDir and reused for every later call.
         */
        private static String dataDir;

        public static File getSharedPrefsFile(Context context, String fileName) {
            // Builds the path dataDir/shared_prefs/fileName without touching the file system.
            String shareprefsPath = getDataDir(context) + File.separator + "shared_prefs";
            return new File(shareprefsPath, fileName);
        }

        public static String getDataDir(Context context) {
            if (dataDir == null) {
                dataDir = context.getApplicationInfo().dataDir;
            }
            return dataDir;
        }

        /**
         * 判断外部存储是否挂载
         */
        public static boolean isExternalStorageMounted() {
            boolean result = false;
            try {
                result = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * 获取本地shareprefs，sharepref key等于资源名称
         *
         * @return 对应文件不存在时返回null
         */
        @Nullable
        public static SharedPreferences getPrefsIfExists(Context context, String spName) {
            // Checks for the backing XML file first, so a store that does not exist gives null
            // instead of a new empty preferences object.
            File spFile = getSharedPrefsFile(context, spName + ".xml");
            return spFile.exists() ? context.getSharedPreferences(spName, Context.MODE_PRIVATE) : null;
        }

        /**
         * 获取外部存储根目录
         *
         * @return 为null时说明没有外部存储卡或者无法挂载
         */
        public static String getExternalStorageRoot() {
            String path = null;
            try {
                if (isExternalStorageMounted()) {
                    path = Environment.getExternalStorageDirectory().getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return path;
        }

        /**
         * 获取teemo相关的文件放置的外部文件夹
         *
         * @return 为null时说明外部存储卡状态不对
         */
        public static String getTeemoDirectory() {
            String root = getExternalStorageRoot();
            // For a root R, debug mode gives R/teemo and otherwise R/.teemo, a dot-prefixed name;
            // a null or empty root gives null.
            if (root != null && root.length() != 0) {
                return root + File.separator + (SdkConstants.debugMode ? "teemo" : ".teemo");
            }
            return null;
        }
    }
}
