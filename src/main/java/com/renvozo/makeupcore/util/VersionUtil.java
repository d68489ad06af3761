/*
 * Checks the running app's version: an alpha marker in the version name, whether the version code
 * lies within configured bounds, and a beta label read from manifest metadata.
 */
package com.renvozo.makeupcore.util;

import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.AppVersionUtil;

public class VersionUtil {

    public static boolean isAlphaVersion() {
        String versionName = AppVersionUtil.getVersionName();
        if (versionName.contains("_alpha")) {
            return true;
        }
        return false;
    }

    /**
     * Both bounds are inclusive version-code strings, and an empty bound means no limit (max 9999,
     * min 0). A non-numeric bound makes parseInt throw, which is logged and gives false. For
     * example, code 120 with max "130" and min "" is in range. Note that max comes first.
     */
    public static boolean isVersionInRange(String maxVersion, String minVersion) {
        int currentVersion = AppVersionUtil.getVersionCode();
        boolean result = false;
        try {
            int max = TextUtils.isEmpty(maxVersion) ? 9999 : Integer.parseInt(maxVersion);
            int min = TextUtils.isEmpty(minVersion) ? 0 : Integer.parseInt(minVersion);
            result = currentVersion >= min && currentVersion <= max;
        } catch (Exception e) {
            Debug.logError(e.toString());
        }
        return result;
    }


    /** Same as {@link #isVersionInRange(String, String)} for bounds given as numbers. */
    public static boolean isVersionInRange(int maxVersion, int minVersion) {
        return isVersionInRange(String.valueOf(maxVersion), String.valueOf(minVersion));
    }

    public static String getBetaVersion() {
        return AppMetaDataUtils.getMetaDataString(BaseApplication.getApplication(), "beta_version");
    }
}
