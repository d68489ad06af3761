package com.renvozo.mtcpdownload.d;

import android.content.Context;

import java.io.File;

/**
 * One way to install a downloaded APK; ApkInstaller tries them in order.
 */
public abstract class InstallStrategy {

    public abstract boolean isSupported(Context context);

    public abstract boolean install(Context context, File file);
}
