package com.renvozo.business.ads.meitu.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * Opens the app an ad leads to: the ad link carries the app's scheme link ("scheme") and package
 * ("package_name"); an installed app is opened by its link, else by its launcher.
 */
public class AppLauncher {

    /**
     * @return whether an app was opened
     */
    public static boolean launch(Context context, Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        String scheme = uri.getQueryParameter("scheme");
        if (!TextUtils.isEmpty(scheme) && start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(scheme)))) {
            return true;
        }
        String packageName = uri.getQueryParameter("package_name");
        if (!TextUtils.isEmpty(packageName)) {
            PackageManager manager = context.getPackageManager();
            Intent intent = manager == null ? null : manager.getLaunchIntentForPackage(packageName);
            return intent != null && start(context, intent);
        }
        return false;
    }

    public static boolean launchByUri(Context context, Uri uri) {
        return launch(context, uri);
    }

    public static boolean tryLaunch(Context context, Uri uri) {
        return launch(context, uri);
    }

    /**
     * Opens a page of this app that the ad names (the link itself), for the given ad position.
     */
    public static boolean launchWithPosition(Context context, String adPositionId, Uri uri, SyncLoadParams params) {
        if (context == null || uri == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        intent.putExtra("ad_position_id", adPositionId);
        return start(context, intent);
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtils.printStackTrace(e);
            return false;
        }
    }
}
