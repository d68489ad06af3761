package com.renvozo.makeupshare.share;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.renvozo.libmtsns.framwork.SnsManager;
import com.renvozo.library.application.BaseApplication;

/** Set-up of the platform share SDKs. */
public final class ShareSdk {
    /** The manifest meta-data holding the Meipai app key. */
    private static final String META_APP_KEY = "MEIPAI_APP_KEY";

    private ShareSdk() {
    }

    /** The Meipai app key from the manifest, or null where none is set. */
    public static String getAppKey() {
        try {
            ApplicationInfo info = BaseApplication.getApplication().getPackageManager().getApplicationInfo(
                    BaseApplication.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(META_APP_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Lets go of the platforms and the activities they were bound to. */
    public static void release() {
        SnsManager.releaseAll();
    }
}
