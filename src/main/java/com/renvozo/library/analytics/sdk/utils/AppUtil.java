/*
 * Reads facts about the running app and device for analytics: default locale parts, the raw
 * time-zone offset as a "GMT±h" label, version code and name, an MD5 of the first signing
 * certificate, and whether the calling process is the main one. Package data is fetched through
 * one helper that also stores package name, version code and version name in the static Holder
 * fields, so the version getters and the signature getter fill each other's cache. Each getter
 * checks its cached field first and queries PackageManager or ActivityManager only while that
 * field is still unset.
 */
package com.renvozo.library.analytics.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Process;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class AppUtil {

    /**
     * Returns a two-element array, language at index 0 and country at index 1, with "Non" put in
     * for either part the default Locale leaves empty.
     */
    public static String[] getLanguageAndCountry() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();

        if (TextUtils.isEmpty(language)) {
            language = "Non";
        }
        if (TextUtils.isEmpty(country)) {
            country = "Non";
        }

        return new String[]{language, country};
    }

    /**
     * Any exception from the lookup yields null and leaves Holder untouched; on success Holder
     * gets the package name and versions, whatever flags were requested.
     */
    private static PackageInfo getPackageInfoAndFillHolder(@NonNull Context context, int flags) {
        PackageInfo pi;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
            Holder.fillInfo(pi);
        } catch (Exception e) {
            pi = null;
        }
        return pi;
    }

    public static String getSignatureMd5(Context context) {
        // A non-empty cached digest is returned at once, so after one successful lookup the
        // certificate is not hashed again in this process.
        if (!TextUtils.isEmpty(Holder.SIGNATURE_MD5)) {
            return Holder.SIGNATURE_MD5;
        }

        PackageInfo packageInfo = getPackageInfoAndFillHolder(context, PackageManager.GET_SIGNATURES);
        if (packageInfo == null) {
            return null;
        }

        Signature[] signatures = packageInfo.signatures;
        if (signatures == null || signatures.length < 1) {
            return null;
        }

        // Only the first certificate is hashed; generateMD5 yields "" when MD5 is unavailable, and
        // the empty check below turns that into null without caching it.
        String md5 = Md5Util.generateMD5(signatures[0].toByteArray());

        if (TextUtils.isEmpty(md5)) {
            return null;
        }
        Holder.SIGNATURE_MD5 = md5;

        return md5;
    }

    /**
     * @return such as "GMT+8"
     */
    public static String getTimeZoneGMT() {
        TimeZone tz = TimeZone.getDefault();
        if (tz != null) {
            long rawOffset = tz.getRawOffset();
            // Uses the raw offset, so daylight saving is ignored, and the division truncates
            // toward zero: +5:30 is 19800000 ms, giving 5 and "GMT+5", while -3:30 gives -3 and
            // "GMT-3".
            int offsetHours = (int) TimeUnit.HOURS.convert(rawOffset, TimeUnit.MILLISECONDS);
            char operator;
            if (offsetHours < 0) {
                operator = '-';
                offsetHours = 0 - offsetHours;
            } else {
                operator = '+';
            }
            return "GMT" + operator + offsetHours;
        } else {
            return null;
        }
    }

    public static int getVersionCode(@NonNull Context context) {
        // Zero doubles as "not loaded", so when the lookup fails, or the real code is 0, every
        // call queries PackageManager again and returns 0.
        if (Holder.VERSION_CODE == 0) {
            getPackageInfoAndFillHolder(context, 0);
        }
        return Holder.VERSION_CODE;
    }

    public static String getVersionName(@NonNull Context context) {
        if (TextUtils.isEmpty(Holder.VERSION_NAME)) {
            getPackageInfoAndFillHolder(context, 0);
        }
        return Holder.VERSION_NAME;
    }

    public static boolean isMainProcess(@NonNull Context context) {
        // The process name is found by matching this pid in the running-process list and then
        // cached; a null ActivityManager or list returns false without caching, and no match
        // leaves the name null so the search runs again next call.
        if (TextUtils.isEmpty(Holder.PROCESS_NAME)) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return false;
            }
            List<ActivityManager.RunningAppProcessInfo> processes;
            processes = am.getRunningAppProcesses();
            if (processes == null) {
                return false;
            }
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    Holder.PROCESS_NAME = process.processName;
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(Holder.PACKAGE_NAME)) {
            Holder.PACKAGE_NAME = context.getPackageName();
        }
        // The main process is the one named exactly after the package; equal also treats two empty
        // names as a match.
        return StringUtil.equal(Holder.PACKAGE_NAME, Holder.PROCESS_NAME);
    }

    /**
     * Cache shared by all AppUtil getters; fields start unset (0 or null) and are filled lazily.
     */
    private static class Holder {
        static int VERSION_CODE = 0;
        static String VERSION_NAME = null;
        static String PACKAGE_NAME = null;
        static String PROCESS_NAME = null;
        static String SIGNATURE_MD5 = null;

        static void fillInfo(PackageInfo info) {
            PackageInfo pi = info;
            if (pi != null) {
                PACKAGE_NAME = pi.packageName;
                VERSION_CODE = pi.versionCode;
                VERSION_NAME = pi.versionName;
            }
        }
    }
}
