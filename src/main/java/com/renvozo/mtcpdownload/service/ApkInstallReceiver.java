package com.renvozo.mtcpdownload.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Tells this process's listeners that the install of a package was started.
 */
public class ApkInstallReceiver {

    public static final String ACTION_INSTALL_STARTED = "com.renvozo.mtcpdownload.ACTION_INSTALL_STARTED";
    public static final String EXTRA_PACKAGE_NAME = "package_name";

    public static void sendInstalledBroadcast(Context context, String packageName) {
        Intent intent = new Intent(ACTION_INSTALL_STARTED);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }
}
