/*
 * Static helpers for permission checks and for deciding whether the main process may make network
 * requests; the private constructor keeps the class from being instantiated. Permission state is
 * read through DefaultRequest, and with() hands out a DefaultRequest bound to a context or an
 * activity.
 */
package com.renvozo.library.analytics.sdk.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.renvozo.library.analytics.sdk.content.Switcher;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.utils.DeviceUtil;

public class AndPermissionClient {

    private AndPermissionClient() {
    }

    /**
     * Checks four gates in order: main process, NETWORK switch, INTERNET permission, and a live
     * network. The first gate that fails is logged under the caller's tag and ends the check with
     * false; the result is true only when all four pass.
     */
    public static boolean allowRequestWithMainNetwork(TeemoContext teemoContext, String tag) {
        if (!teemoContext.isMainProcess()) {
            TeemoLog.d(tag, "Cancel refresh current isn't main process.");
            return false;
        }

        if (!teemoContext.isSwitchOn(Switcher.NETWORK)) {
            TeemoLog.d(tag, "Cancel refresh current NETWORK switcher Off.");
            return false;
        }

        if (!AndPermissionClient.isPermissionEnable(teemoContext.getContext(), Manifest.permission.INTERNET)) {
            TeemoLog.d(tag, "Cancel refresh current miss net permission.");
            return false;
        }

        if (!DeviceUtil.NetworkUtil.isNetworkEnable(teemoContext.getContext())) {
            TeemoLog.d(tag, "Cancel refresh current miss network.");
            return false;
        }

        return true;
    }

    public static int checkPermission(Context context, String permission) {
        return DefaultRequest.checkSelfPermission(context, permission);
    }

    /**
     * True only when the result equals PackageManager.PERMISSION_GRANTED; denied or any other code
     * gives false.
     */
    public static boolean isPermissionEnable(Context context, String permission) {
        return checkPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static Request with(Context context) {
        return new DefaultRequest(context);
    }

    public static Request with(Activity activity) {
        return new DefaultRequest(activity);
    }
}
