package com.renvozo.mtcpdownload.util;

import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.mtcpdownload.service.AccessibleInstallService;

public class AccessibilityHelper {
    private static volatile boolean forceAccessibility = false;
    private static volatile boolean forceShowing = false;
    private static volatile boolean enabledFlag = true;

    public static void setForceAccessibility(boolean forceAccessibility) {
        AccessibilityHelper.forceAccessibility = forceAccessibility;
    }

    public static boolean getForceAccessibility() {
        return forceAccessibility;
    }

    public static boolean isAccessibilityServiceEnabled(@NonNull Context context) {
        boolean isEnabled = false;
        try {
            final int enabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
            if (enabled == 1) {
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
}
