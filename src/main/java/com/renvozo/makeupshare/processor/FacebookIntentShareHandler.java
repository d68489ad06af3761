/*
 * Shares the video at the params' video path to the com.facebook.katana package through
 * shareVideoViaPackage. Its validate skips the base checks, so no link or image file is required.
 * A missing package shows the shared not-installed dialog and ends the flow, and the listener is
 * never notified.
 */
package com.renvozo.makeupshare.processor;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * Facebook：Intent分享
 */
public class FacebookIntentShareHandler extends ShareHandler {

    private static final String logTag = "Debug_" + FacebookIntentShareHandler.class.getSimpleName();

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }

    @Override
    protected boolean validate(Activity activity, @NonNull ShareParams shareParams) {

        if (!com.renvozo.library.util.app.AppVersionUtil.isAppInstalled("com.facebook.katana")) {
            showNotInstalledMessage();
            return false;
        }

        return true;
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams shareParams) {
        // Because the package is com.facebook.katana, shareVideoViaPackage attaches the
        // share_compare_default_fb_or_instagram text.
        shareVideoViaPackage(activity, shareParams, "com.facebook.katana");
    }
}
