package com.renvozo.makeupshare.processor;

import android.app.Activity;
import android.provider.Telephony;
import android.support.annotation.NonNull;

public class MessageShareTarget extends ShareHandler {
    /**
     * Hands the share to shareViaPackage with the default messaging app's package, which needs
     * API level 19 (SharePlatformManager offers this target only there).
     */
    @Override
    protected void doShare(Activity activity, @NonNull ShareParams shareParams) {
        String pkgName = Telephony.Sms.getDefaultSmsPackage(activity);
        if (pkgName == null) {
            showNotInstalledMessage();
            return;
        }
        shareViaPackage(activity, shareParams, pkgName);
    }

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }
}
