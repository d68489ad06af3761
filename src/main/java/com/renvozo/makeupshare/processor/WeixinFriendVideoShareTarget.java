package com.renvozo.makeupshare.processor;

import android.app.Activity;
import android.support.annotation.NonNull;

public class WeixinFriendVideoShareTarget extends ShareHandler {
    /**
     * Hands the video share to shareVideoViaPackage with the package name below.
     */
    @Override
    protected void doShare(Activity activity, @NonNull ShareParams shareParams) {
        String pkgName = "com.tencent.mm";
        shareVideoViaPackage(activity, shareParams, pkgName);
    }

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }
}
