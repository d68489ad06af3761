/*
 * Static helpers for the download flow: sizing chunks, naming APK files, checking and launching
 * installed packages, opening the system installer and formatting progress text. appContext is
 * shared state, and setAppContext must fill it before StorageUtils.getAvailableSpace uses it for
 * its permission check. isFileDownloaded looks for names built by getFileName or buildFileName
 * inside StorageUtils.getDownloadDir.
 */
package com.renvozo.mtcpdownload.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.renvozo.mtcpdownload.AppResources;
import com.renvozo.mtcpdownload.entity.AppInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.List;

public class DownloadUtils {

    /**
     * Copied from Logger.debugEnabled once, when this class loads, so changing Logger.debugEnabled
     * later does not change logging here.
     */
    private static final boolean debugLog = Logger.debugEnabled;
    public static Context appContext;

    private static final DecimalFormat sizeFormat = new DecimalFormat("0.00");


    /**
     * Larger files get more chunks. For example, 209715200 bytes (200 MB) is above the 100 MB
     * bound, so the chunk is 209715200 / 20 = 10485760 bytes. Any file of 14 bytes or less gives a
     * chunk of 0.
     */
    public static long getChunkSize(long fileSize) {
        if (fileSize > 1073741824) { //1GB
            return fileSize / 100;
        } else if (fileSize > 536870912) { //512MB
            return fileSize / 50;
        } else if (fileSize > 104857600) { //100M
            return fileSize / 20;
        } else {
            return fileSize / 15;
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }


    public static String getFileName(String url, AppInfo appInfo) {
        String result;
        if (!TextUtils.isEmpty(url) && appInfo != null) {
            result = buildFileName(url, appInfo.getPackageName(), appInfo.getVersionCode());
        } else {
            if (debugLog) {
                Logger.logDebug("Utils", "getFileName() called with: url = [" + url + "], appInfo = [" + appInfo + "]");
            }
            // With no URL or AppInfo, the name is the current time in seconds, so two such calls
            // in the same second get the same name.
            result = generateTimestampName() + ".apk";
        }
        return result;
    }

    public static String buildFileName(String url, String pgName, int versionCode) {
        String fileName;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(pgName)) {
            String underscoredPgName = "";
            try {
                underscoredPgName = pgName.replace(".", "_");
                // The URL hash keeps different URLs for the same version apart. For example,
                // package a.b at version 3 gives "<hash>_a_b_3.apk", and the hash may be negative.
                fileName = String.valueOf(url.hashCode()) + "_" + underscoredPgName + "_" + versionCode + ".apk";
            } catch (Exception e) {
                fileName = "Download_" + underscoredPgName + "_" + versionCode + ".apk";
            }
        } else {
            fileName = generateTimestampName() + ".apk";
        }
        return fileName;
    }

    public static void installApk(final Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Above API 24, the file is shared through a FileProvider whose authority is the package
        // name plus ".mtcpdl.provider", and the installer is given read access. getUriForFile
        // fails if the manifest does not declare that authority.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".mtcpdl.provider", file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // FLAG_ACTIVITY_NEW_TASK is set on both branches, so the installer can be started from a
        // non-activity context.
        context.startActivity(intent);
    }

    /**
     * Returns true only when the package is installed and has a launch intent. Both failure cases
     * show the same toast, which needs ToastUtils.initToast to have run.
     */
    public static boolean launchApp(Context context, String pgName) {
        boolean isLaunched = false;
        if (isAppInstalled(context, pgName)) {
            Intent appIntent = context.getPackageManager().getLaunchIntentForPackage(pgName);
            if (appIntent != null) {
                context.startActivity(appIntent);
                isLaunched = true;
            } else {
                ToastUtils.showToast("手机未安装该应用");

            }
        } else {
            ToastUtils.showToast("手机未安装该应用");
        }
        return isLaunched;

    }

    public static long bytesToKb(long sizeBytes) {
        return sizeBytes / 1024;
    }

    public static String generateTimestampName() {
        long timestamp = System.currentTimeMillis();
        return String.valueOf(timestamp / 1000);
    }

    public static boolean hasStoragePermission(Context context) {
        // Below API 23, permissions are granted at install time, so the answer is true. From API
        // 23, both read and write external storage must be granted.
        return Build.VERSION.SDK_INT < 23 || (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        boolean hasInstalled = false;
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
        if (installedPackages != null && installedPackages.size() > 0) {
            for (PackageInfo info : installedPackages) {
                if (info.packageName.equals(packageName)) {
                    hasInstalled = true;
                    break;
                }
            }
        }
        return hasInstalled;
    }

    public static int getInstalledVersionCode(Context context, String packageName) {
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
        if (installedPackages != null && installedPackages.size() > 0) {
            for (PackageInfo info : installedPackages) {
                if (info.packageName.equals(packageName)) {
                    return info.versionCode;
                }
            }
        }
        // Integer.MIN_VALUE marks a package that is not installed, and it compares lower than any
        // real version code.
        return Integer.MIN_VALUE;
    }

    public static boolean isFileDownloaded(Context context, String filename) {
        boolean downloaded = false;
        File file = new File(StorageUtils.getDownloadDir(context), filename);
        // A missing path or a directory yields false.
        if (file.isFile()) {
            downloaded = file.exists();
        }
        return downloaded;
    }

    public static String formatSize(long downloadSize, long totalSize) {
        // Both sizes are divided by 1048576 (1 MiB) as floats. For example, 5242880 and 10485760
        // give "5.00MB/10.00MB".
        String downSize = sizeFormat.format(downloadSize / 1.048576E06F);
        String allSize = sizeFormat.format(totalSize / 1.048576E06F);
        return downSize + "MB/" + allSize + "MB";
    }

    public static String formatRemainingTime(Context context, long timeRemaining) {
        String result;
        String unit;
        if (context == null) {
            return "";
        }

        if (timeRemaining <= 0) {
            return ResourceUtils.getString(context, AppResources.StringResources.dl_time_infiniti);
        } else {
            // Picks the largest unit the time is strictly above and drops the remainder. For
            // example, 90000 ms gives 1 minute, while exactly 3600000 is not above the hour bound
            // and reads 60 minutes.
            if (timeRemaining > 86400000) {
                result = ResourceUtils.getFormattedString(context, AppResources.StringResources.dl_time_remaining, timeRemaining / 86400000 + "");
                unit = ResourceUtils.getString(context, AppResources.StringResources.dl_time_unit_day);
            } else if (timeRemaining > 3600000) {
                result = ResourceUtils.getFormattedString(context, AppResources.StringResources.dl_time_remaining, timeRemaining / 3600000 + "");
                unit = ResourceUtils.getString(context, AppResources.StringResources.dl_time_unit_hour);
            } else if (timeRemaining > 60000) {
                result = ResourceUtils.getFormattedString(context, AppResources.StringResources.dl_time_remaining, timeRemaining / 60000 + "");
                unit = ResourceUtils.getString(context, AppResources.StringResources.dl_time_unit_min);
            } else {
                result = ResourceUtils.getFormattedString(context, AppResources.StringResources.dl_time_remaining, timeRemaining / 1000 + "");
                unit = ResourceUtils.getString(context, AppResources.StringResources.dl_time_unit_sec);
            }
        }
        return result + " " + unit;
    }
}
