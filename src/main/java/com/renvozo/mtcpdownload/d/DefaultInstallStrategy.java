package com.renvozo.mtcpdownload.d;

import android.content.Context;

import com.renvozo.mtcpdownload.util.DownloadUtils;

import java.io.File;

/**
 * Last-resort strategy. It always reports itself supported, so a fallback chain that ends here
 * always attempts an install.
 */
public class DefaultInstallStrategy extends InstallStrategy {

    @Override
    public boolean isSupported(Context context) {
        return true;
    }

    @Override
    public boolean install(Context context, File file) {
        DownloadUtils.installApk(context, file);
        return true;
    }
}
