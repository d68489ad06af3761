package com.renvozo.mtcpdownload.d;

import android.content.Context;
import android.os.Build;

import com.renvozo.mtcpdownload.util.AccessibilityHelper;
import com.renvozo.mtcpdownload.util.DownloadUtils;

import java.io.File;

/**
 * Install strategy usable only on API 16 or higher while the accessibility helper's enabled flag
 * is set. Otherwise the fallback chain moves on to the next strategy.
 */
public class JellyBeanInstallStrategy extends InstallStrategy {

    @Override
    public boolean isSupported(Context context) {
        boolean supported = false;
        if (Build.VERSION.SDK_INT >= 16) {
            if (AccessibilityHelper.getEnabledFlag()) {
                supported = true;
            }
        }
        return supported;
    }

    @Override
    public boolean install(Context context, File file) {
        AccessibilityHelper.setInstallingApk(context, file);
        DownloadUtils.installApk(context, file);
        return true;
    }
}
