/*
 * Behaves exactly like DefaultShareHandler: base validation, no start notification, then
 * shareViaPackage with an empty package name.
 */
package com.renvozo.makeupshare.processor;

import android.app.Activity;
import android.support.annotation.NonNull;

public class SystemShareHandler extends ShareHandler {

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams shareParams) {
        shareViaPackage(activity, shareParams, "");
    }
}
