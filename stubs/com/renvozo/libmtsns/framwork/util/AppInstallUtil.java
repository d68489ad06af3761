/*
 * Stand-in for the share/sign-in SDK library libmtsns (Weibo, QQ, WeChat platforms), which no package
 * registry serves. No platform SDK is here: each platform reports its app as not installed (-1006).
 */
package com.renvozo.libmtsns.framwork.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppInstallUtil {
    private AppInstallUtil() {
    }

    /** 1 when the package is installed, else 0. */
    public static int getInstallState(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
