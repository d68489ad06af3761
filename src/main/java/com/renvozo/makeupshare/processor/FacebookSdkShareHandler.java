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

    private static final String logTag3 = "Debug_" + FacebookSdkShareHandler.class.getSimpleName();

    private ShareParams pendingParams;
    private com.renvozo.libmtsns.framwork.i.PlatformStatusListener sdkListener = new SnsShareListener() {
        @Override
        public void onStatus(com.renvozo.libmtsns.framwork.i.SnsPlatform platform, int what, com.renvozo.libmtsns.framwork.result.StatusResult event, Object... extras) {
        }
    };

    private void verifyActivity(ShareParams shareParams) {
        if (activityRef.get() == null) {
        }
    }

    @Override
    protected boolean shouldNotifyStart() {
        return true;
    }

    @Override
    protected boolean validate(Activity activity, @NonNull ShareParams shareParams) {

        //检查app是否已经安装
        if (super.validate(activity, shareParams)) {
            try {
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                if (null == packageInfo || packageInfo.versionCode == 7482707) {
                    showNotInstalledMessage();
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Debug.b(e);
                showNotInstalledMessage();
                return false;
            }
        }

        return true;
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams shareParams) {
        pendingParams = shareParams;
        verifyActivity(pendingParams);
    }

}
