/*
 * Shares the params' video path to com.instagram.android through shareVideoViaPackage, then posts
 * a successful finish, without any start notification. validate only checks that the package is
 * installed and skips the base link and image checks, so a share carrying only a video path
 * passes.
 */
package com.renvozo.makeupshare.processor;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.renvozo.library.util.Debug.Debug;

/**
 * Instagram：Intent分享
 */
public class InstagramIntentShareHandler extends ShareHandler {

    private static final String logTag = "Debug_" + InstagramIntentShareHandler.class.getSimpleName();

    private com.renvozo.libmtsns.framwork.i.PlatformStatusListener sdkListener = new SnsShareListener() {
        @Override
        public void onStatus(com.renvozo.libmtsns.framwork.i.SnsPlatform platform, int what, com.renvozo.libmtsns.framwork.result.StatusResult event, Object... extras) {
            switch (event.getResultCode()) {
                case -1006: {
                    Debug.c(logTag, ">>>uninstall instagram");
                    notifyFinish(false);
                    showNotInstalledMessage();
                    break;
                }
                case -1001: {
                    break;
                }
                default:
                    notifyFinish(false);
            }
        }
    };

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }

    @Override
    protected boolean validate(Activity activity, @NonNull ShareParams shareParams) {
        if (!com.renvozo.library.util.app.AppVersionUtil.isAppInstalled("com.instagram.android")) {
            showNotInstalledMessage();
            return false;
        }
        return true;
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams shareParams) {
        handleInInstagramActivity(activity, shareParams);

    }

    private void handleInInstagramActivity(Activity activity, @NonNull ShareParams shareParams) {
        // The package is not com.facebook.katana, so shareVideoViaPackage attaches the
        // share_content_default text; a null video path ends in its catch with the not-installed
        // dialog.
        shareVideoViaPackage(activity, shareParams, "com.instagram.android");
        // Reported as success even when shareVideoViaPackage fell back to the dialog, since it
        // returns nothing.
        notifyFinish(true);
    }

}
