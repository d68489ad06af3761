/*
 * Validates with the base link and image rules and sends no start notification. Its listener field
 * shows the not-installed dialog for result code -1006 and only logs for -1001.
 */
package com.renvozo.makeupshare.processor;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.renvozo.library.util.Debug.Debug;

/**
 * LINE：SDK分享
 *
 */
public class LineSdkShareHandler extends ShareHandler {

    private static final String logTag = "Debug_" + LineSdkShareHandler.class.getSimpleName();

    private com.renvozo.libmtsns.framwork.i.PlatformStatusListener sdkListener = new SnsShareListener() {
        @Override
        public void onStatus(com.renvozo.libmtsns.framwork.i.SnsPlatform platform, int what, com.renvozo.libmtsns.framwork.result.StatusResult event, Object... extras) {
            // No branch here posts a finish, so the caller's onFinish is never reached through
            // this listener.
            switch (event.getResultCode()) {
                case -1006: {
                    Debug.c(logTag, ">>>uninstall line");
                    showNotInstalledMessage();
                    break;
                }
                case -1001: {
                    Debug.c(logTag, "");
                    break;
                }
                default:
            }
        }
    };

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams shareParams) {
    }
}
