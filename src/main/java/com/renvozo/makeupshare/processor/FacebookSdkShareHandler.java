/*
 * Shares the local image to the com.facebook.katana package through shareViaPackage, reporting
 * both start and finish to the listener. validate runs the base link and image checks, then reads
 * the package's PackageInfo. After that, share() posts onStart, and doShare stores the params and
 * calls verifyActivity, which starts the intent and posts a successful finish.
 */
package com.renvozo.makeupshare.processor;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.renvozo.library.util.Debug.Debug;

/**
 * Facebook：SDK分享
 */
public class FacebookSdkShareHandler extends ShareHandler {

    private static final String logTag = "Debug_" + FacebookSdkShareHandler.class.getSimpleName();

    private ShareParams pendingParams;
    private com.renvozo.libmtsns.framwork.i.PlatformStatusListener sdkListener = new SnsShareListener() {
        @Override
        public void onStatus(com.renvozo.libmtsns.framwork.i.SnsPlatform platform, int what, com.renvozo.libmtsns.framwork.result.StatusResult event, Object... extras) {
            // Result code -1006 also shows the not-installed dialog; every result posts a finish,
            // which is successful only for code 0.
            if (event.getResultCode() == -1006) {
                Debug.c(logTag, ">>>uninstall facebook");
                showNotInstalledMessage();
            }
            notifyFinish(event.getResultCode() == 0);
        }
    };

    private void verifyActivity(ShareParams shareParams) {
        // The activity comes from the weak reference set in share(); if it has been collected, the
        // flow ends with a failed finish and no intent.
        Activity activity = activityRef.get();
        if (activity == null) {
            notifyFinish(false);
            return;
        }
        shareViaPackage(activity, shareParams, "com.facebook.katana");
        // shareViaPackage returns nothing, so finish(true) is posted whichever branch it took.
        notifyFinish(true);
    }

    @Override
    protected boolean shouldNotifyStart() {
        return true;
    }

    @Override
    protected boolean validate(Activity activity, @NonNull ShareParams shareParams) {

        //检查app是否已经安装
        if (!super.validate(activity, shareParams)) {
            return false;
        }
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            // A null PackageInfo or the versionCode 7482707 is treated the same as an absent
            // package.
            if (null == packageInfo || packageInfo.versionCode == 7482707) {
                showNotInstalledMessage();
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Debug.b(e);
            showNotInstalledMessage();
            return false;
        }

        return true;
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams shareParams) {
        pendingParams = shareParams;
        verifyActivity(pendingParams);
    }

}
