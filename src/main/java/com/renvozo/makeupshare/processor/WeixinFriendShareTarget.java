package com.renvozo.makeupshare.processor;

import android.app.Activity;
import android.support.annotation.NonNull;

public class WeixinFriendShareTarget extends ShareHandler {
    /**
     * Hands the share to shareViaPackage with the package name below.
     */
    @Override
    protected void doShare(Activity activity, @NonNull ShareParams shareParams) {
        String pkgName = "com.tencent.mm";
        shareViaPackage(activity, shareParams, pkgName);
    }

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }
}
