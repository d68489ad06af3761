package com.renvozo.makeupshare.processor;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.renvozo.library.util.Debug.Debug;

/**
 * LINE：SDK分享
 *
 */
public class LineSdkShareHandler extends ShareHandler {

    private static final String logTag6 = "Debug_" + LineSdkShareHandler.class.getSimpleName();

    private com.renvozo.libmtsns.framwork.i.b_2 sdkListener = new SnsListenerAdapter() {
        @Override
        public void b(com.renvozo.libmtsns.framwork.i.a_2 platform, int what, com.renvozo.libmtsns.framwork.b.b_2 event, Object... extras) {
            switch (event.b()) {
                case -1006: {
                    Debug.c(logTag6, ">>>uninstall line");
                    showNotInstalledMessage();
                    break;
                }
                case -1001: {
                    Debug.c(logTag6, "");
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
