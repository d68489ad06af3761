/*
 * Holds process-wide flags that AccessibleInstallService reads, and answers whether that service
 * is switched on in the system settings. The fields are volatile, so a value written on one thread
 * is seen when the service reads it on another. setInstallingApk must run before the installer
 * opens so the service has a label to match, and the label stays until clearInstallingApk drops
 * it.
 */
package com.renvozo.mtcpdownload.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.mtcpdownload.service.AccessibleInstallService;

import java.io.File;

public class AccessibilityHelper {
    private static volatile boolean forceAccessibility = false;
    private static volatile boolean forceShowing = false;
    private static volatile boolean enabledFlag = true;
    private static volatile String installingLabel = null;

    public static void setForceAccessibility(boolean forceAccessibility) {
        AccessibilityHelper.forceAccessibility = forceAccessibility;
    }

    public static boolean getForceAccessibility() {
        return forceAccessibility;
    }

    public static boolean isAccessibilityServiceEnabled(@NonNull Context context) {
        boolean isEnabled = false;
        try {
            // The global switch is checked first. With accessibility off, or the setting missing
            // (which reads as 0), the service list is never read and the answer is false.
            final int enabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
            if (enabled == 1) {
                // The setting is a colon-separated list of "package/class" names. Each entry is
                // compared, ignoring case, to this app's package plus "/" plus the service's full
                // class name. For example, "p/p.Svc:q/q.Other" matches on its first entry when the
                // package is p and the service class is p.Svc.
                final String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                if (!TextUtils.isEmpty(services)) {
                    final TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
                    colonSplitter.setString(services);
                    while (colonSplitter.hasNext()) {
                        final String componentNameString = colonSplitter.next();
                        if (componentNameString.equalsIgnoreCase(context.getPackageName() + "/" + AccessibleInstallService.class.getName())) {
                            isEnabled = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading the settings is printed and leaves the answer false.
            e.printStackTrace();
        }

        return isEnabled;
    }

    public static boolean getForceShowing() {
        return forceShowing;
    }

    public static boolean getEnabledFlag() {
        return enabledFlag;
    }

    /**
     * Keeps the name of the app in the APK whose install this app opens: AccessibleInstallService
     * presses the installer's buttons only in a window that shows it. An APK that can't be read
     * keeps none.
     */
    public static void setInstallingApk(@NonNull Context context, @NonNull File file) {
        String label = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 0);
        if (info != null && info.applicationInfo != null) {
            // Info parsed from an archive has no source path. Pointing both directories at the APK
            // lets loadLabel read the label from the archive's own resources.
            info.applicationInfo.sourceDir = file.getPath();
            info.applicationInfo.publicSourceDir = file.getPath();
            label = String.valueOf(info.applicationInfo.loadLabel(pm));
        }
        // The label is written even when null, so an unreadable APK also clears a label kept from
        // an earlier install.
        installingLabel = label;
    }

    public static String getInstallingLabel() {
        return installingLabel;
    }

    public static void clearInstallingApk() {
        installingLabel = null;
    }
}
