/*
 * Shares the video at the params' video path to jp.naver.line.android through
 * shareVideoViaPackage, which adds the share_content_default text. Validation only requires the
 * package to be installed and skips the base link and image checks. No start or finish is ever
 * reported to the listener.
 */
package com.renvozo.makeupshare.processor;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * LINE：Intent分享
 *
 */
public class LineIntentShareHandler extends ShareHandler {

    private static final String logTag = "Debug_" + LineIntentShareHandler.class.getSimpleName();

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }

    @Override
    protected boolean validate(Activity activity, @NonNull ShareParams shareParams) {

        //line 未安装提示
        if (!com.renvozo.library.util.app.AppVersionUtil.isAppInstalled("jp.naver.line.android")) {
            showNotInstalledMessage();
            return false;
        }

        return true;
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams shareParams) {
        shareVideoViaPackage(activity, shareParams, "jp.naver.line.android");
    }

}
