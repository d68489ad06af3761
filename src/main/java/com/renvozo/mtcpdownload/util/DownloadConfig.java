/*
 * Holds process-wide download switches as static volatile flags and checks whether the library's
 * accessibility install service is enabled in system settings. The flags have plain setters and
 * getters. Volatile makes a write on one thread visible to readers on others. Defaults are 4G off,
 * root install off and accessible install on.
 */
package com.renvozo.mtcpdownload.util;

import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.mtcpdownload.service.AccessibleInstallService;

public class DownloadConfig {

    private static volatile boolean enable4G = false;
    private static volatile boolean enableRootInstall = false;
    private static volatile boolean enableAccessibleInstall = true;

    public static void setEnableAccessibleInstall(boolean enableAccessibleInstall) {
        DownloadConfig.enableAccessibleInstall = enableAccessibleInstall;
    }

    public static boolean isEnableAccessibleInstall() {
        return enableAccessibleInstall;
    }

    public static void setEnableRootInstall(boolean enableRootInstall) {
        DownloadConfig.enableRootInstall = enableRootInstall;
    }

    public static boolean isEnableRootInstall() {
        return enableRootInstall;
    }

    public static void setEnable4G(boolean enable4G) {
        DownloadConfig.enable4G = enable4G;
    }

    public static boolean isEnable4G() {
        return enable4G;
    }

    /**
     * Reads two secure settings. If accessibility is off (any value other than 1, with 0 as
     * default), the result is false. Otherwise the colon-separated list of enabled services is
     * scanned for this app's component name. For package com.example.app the entry sought is
     * com.example.app/com.renvozo.mtcpdownload.service.AccessibleInstallService, compared
     * case-insensitively.
     */
    public static boolean isAccessibilityGranted(@NonNull Context context) {
        boolean accessibilityFound = false;
        try {
            int accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
            if (accessibilityEnabled == 1) {
                String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                if (!TextUtils.isEmpty(services)) {
                    TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
                    splitter.setString(services);
                    while (splitter.hasNext()) {
                        String str = splitter.next();
                        if (str.equalsIgnoreCase(context.getPackageName() + "/" + AccessibleInstallService.class.getName())) {
                            accessibilityFound = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading settings leaves the result false.
            e.printStackTrace();
        }
        return accessibilityFound;
    }
}
