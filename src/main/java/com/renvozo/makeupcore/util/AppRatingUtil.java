package com.renvozo.makeupcore.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;


/**
 * Opens an app's page in the app market ("market://details?id=..."), for rating this app or for
 * installing another one. Without a market app, a web url is opened instead when one is given.
 */
public class AppRatingUtil {

    private static final String MARKET_DETAILS = "market://details?id=";

    /** A view intent for the market page of the package, or for the given market url. */
    public static Intent getMarketIntent(String packageOrUrl) {
        String uri = packageOrUrl != null && packageOrUrl.contains("://") ? packageOrUrl : MARKET_DETAILS + packageOrUrl;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static boolean openAppStore(Activity activity, String packageName) {
        return openAppStore(activity, null, packageName);
    }

    /**
     * Opens the market page of the package; falls back to the web url when no market app is
     * installed. Returns false when neither could be opened.
     */
    public static boolean openAppStore(Activity activity, String webUrl, String packageName) {
        if (activity == null) {
            return false;
        }
        try {
            activity.startActivity(getMarketIntent(packageName));
            return true;
        } catch (ActivityNotFoundException e) {
            if (!TextUtils.isEmpty(webUrl)) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
                    return true;
                } catch (ActivityNotFoundException ignored) {
                    // nothing can show the page
                }
            }
            return false;
        }
    }

    /** Opens this app's market page for rating. */
    public static void goToRate(Activity activity) {
        if (activity != null) {
            openAppStore(activity, activity.getPackageName());
        }
    }

    public static void openRating(Activity activity) {
        goToRate(activity);
    }
}
