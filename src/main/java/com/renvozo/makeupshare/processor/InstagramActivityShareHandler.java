/*
 * Shares the local image to com.instagram.android in two passes around ShareInstagramActivity.
 * Called from any other activity, doShare starts ShareInstagramActivity with the content, image
 * path and statistics module as extras, and sends no start. Called with that activity,
 * shouldNotifyStart returns true and the image goes out through shareViaPackage, followed by a
 * successful finish. Validation checks the install first, then the base link and image rules.
 */
package com.renvozo.makeupshare.processor;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupshare.activity.ShareInstagramActivity;

/**
 * Instagram：独立Activity
 */
public class InstagramActivityShareHandler extends ShareHandler {

    private static final String logTag = "Debug_" + InstagramActivityShareHandler.class.getSimpleName();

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
                    Debug.c(logTag, "");
                    // For -1001 the activity held since share() is finished if still alive, and no
                    // finish is posted.
                    Activity act = activityRef.get();
                    if (act != null) {
                        act.finish();
                    }
                    break;
                }
                default:
                    notifyFinish(false);
            }
        }
    };

    @Override
    protected boolean shouldNotifyStart() {
        return isInstagramActivity();
    }

    @Override
    protected boolean validate(Activity activity, @NonNull ShareParams shareParams) {
        // The install check runs before the base checks, so a missing package shows the dialog
        // even when the image file is also missing.
        if (!com.renvozo.library.util.app.AppVersionUtil.isAppInstalled("com.instagram.android")) {
            showNotInstalledMessage();
            return false;
        }

        return super.validate(activity, shareParams);
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams shareParams) {
        if (!isInstagramActivity()) {
            //启动独立Activity
            Intent intent = new Intent(activity, ShareInstagramActivity.class);
            intent.putExtra("EXTRA_SHARE_CONTENT", shareParams.getShareContent());
            intent.putExtra("EXTRA_SHARE_PATH", shareParams.getLocalImagePath());
            intent.putExtra("EXTRA_SHARE_FROM_MODULE", getModule());
            activity.startActivity(intent);
        } else {
            handleInInstagramActivity(activity, shareParams);
        }
    }

    /**
     * 当前在Instagram独立Activity内
     */
    private void handleInInstagramActivity(Activity activity, @NonNull ShareParams shareParams) {
        shareViaPackage(activity, shareParams, "com.instagram.android");
        // Posted after shareViaPackage whichever branch it took, since that method returns
        // nothing.
        notifyFinish(true);
    }

    //当前页面是否是instagram的独立Activity
    private boolean isInstagramActivity() {
        // Decided from the activity stored by the latest share() call, so shouldNotifyStart and
        // doShare agree within one call.
        return activityRef.get() instanceof ShareInstagramActivity;
    }
}
