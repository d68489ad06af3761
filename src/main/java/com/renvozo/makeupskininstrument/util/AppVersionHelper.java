/*
 * Collects the running application's package name, version and install times into a plain AppInfo2
 * holder. When the package lookup fails, it falls back to marker version values instead.
 */
package com.renvozo.makeupskininstrument.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppVersionHelper {

    private static final String TAG = AppVersionHelper.class.getSimpleName();

    public static class AppInfo2 {
        public String packageName;
        public String versionName;
        public int versionCode;
        public String lastUpdateTime;
        public String firstInstallTime;

        @Override
        public String toString() {
            return String.format("[pkgName=%s, version=%s, versionCode=%d, lastUpdateTime=%s, firstIntallTime=%s]", packageName, versionName, versionCode, lastUpdateTime, firstInstallTime);
        }
    }

    public static AppInfo2 getAppInfo(Context context) {
        String pkg = context.getPackageName();

        AppInfo2 ai = new AppInfo2();
        ai.packageName = pkg;

        // If the package lookup fails, only the version fields get fallback values and both time
        // fields stay null.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
            // 格式化时间
            ai.lastUpdateTime = DateUtils.format2(info.lastUpdateTime, "yyyyMMddHHmm");
            // Each time becomes a twelve-character string of year, month, day, hour and minute in
            // the default time zone.
            ai.firstInstallTime = DateUtils.format2(info.firstInstallTime, "yyyyMMddHHmm");

            // 只识别数字部分
            ai.versionName = info.versionName.split("_")[0];
            // The version name above was cut at its first underscore, so 2.1.0_beta is stored as
            // 2.1.0, while a name with no underscore stays whole.
            ai.versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            ai.versionName = "Unknow";
            ai.versionCode = -1;
        }

        return ai;
    }

}
