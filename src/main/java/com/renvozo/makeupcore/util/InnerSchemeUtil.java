package com.renvozo.makeupcore.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.protocol.ProtocolUtils;

/**
 * Opens a "makeup://" link inside the app: the link is handed to the app's own screen that
 * handles its scheme.
 */
public class InnerSchemeUtil {

    /**
     * @return true when the link is one of the app's and a screen of the app took it; false for
     * any other link (the caller opens it as a web page).
     */
    public static boolean tryHandle(String url) {
        if (!ProtocolUtils.isAppProtocol(url)) {
            return false;
        }
        Context context = BaseApplication.getApplication();
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Debug.log("InnerSchemeUtil", "no screen for " + url);
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
