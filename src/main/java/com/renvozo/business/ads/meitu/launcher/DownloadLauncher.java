package com.renvozo.business.ads.meitu.launcher;

import android.content.Context;
import android.net.Uri;

import com.renvozo.business.ads.core.utils.BrowserUtils;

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
        return BrowserUtils.openUrl(context, downloadUrl);
    }
}
