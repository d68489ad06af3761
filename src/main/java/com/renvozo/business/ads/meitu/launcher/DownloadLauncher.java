package com.renvozo.business.ads.meitu.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.business.ads.utils.LogUtils;

/**
 * Starts downloading the app an ad offers: the installed app is opened instead when the ad link
 * names one that is there.
 */
public class DownloadLauncher {

    public static boolean launch(Context context, String downloadUrl, Uri uri) {
        if (context == null) {
            return false;
        }
        if (AppLauncher.launch(context, uri)) {
            return true;
        }
        if (TextUtils.isEmpty(downloadUrl)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtils.printStackTrace(e);
            return false;
        }
    }
}
