package com.renvozo.library.analytics.sdk.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.content.Switcher;
import com.renvozo.library.analytics.sdk.logging.Logger;
import com.renvozo.library.analytics.sdk.utils.DeviceUtil;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        try {
            return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Whether the client may use the network now: the NETWORK switch is on, the app holds the
     * INTERNET permission and a network is up. The tag names the caller in the log.
     */
    public static boolean hasPermission(ContentDispatcher dispatcher, String tag) {
        if (!dispatcher.isSwitchOn(Switcher.NETWORK)) {
            Logger.debug(tag, "Cancel: NETWORK switcher off.");
            return false;
        }
        Context context = dispatcher.getContext();
        if (!hasPermission(context, Manifest.permission.INTERNET)) {
            Logger.debug(tag, "Cancel: no INTERNET permission.");
            return false;
        }
        if (!DeviceUtil.NetworkUtil.isNetworkEnable(context)) {
            Logger.debug(tag, "Cancel: no network.");
            return false;
        }
        return true;
    }
}
