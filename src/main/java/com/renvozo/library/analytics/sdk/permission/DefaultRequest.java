package com.renvozo.library.analytics.sdk.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The permission request of a context or an activity.
 */
class DefaultRequest implements Request {
    private final Context mContext;

    DefaultRequest(Context context) {
        mContext = context;
    }

    DefaultRequest(Activity activity) {
        mContext = activity;
    }

    /**
     * PERMISSION_GRANTED or PERMISSION_DENIED for this process.
     */
    static int checkSelfPermission(Context context, String permission) {
        return PermissionUtils.hasPermission(context, permission)
                ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
    }
}
