/*
 * Sends the video path through PlatformTencent with the share_content_default text and a fixed
 * value of 2, registering ssoListener first. validate always returns true, so no installation
 * check runs before doShare. Unlike the listener in TencentQqShareTarget, this one ignores the
 * event type and acts on the result code of every status. Code 0 finishes with success and -1001
 * finishes nothing. -1006 finishes with failure and shows the not-installed message, and any other
 * code finishes with failure.
 */
package com.renvozo.makeupshare.processor;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.renvozo.libmtsns.Tencent.PlatformTencent;
import com.renvozo.libmtsns.framwork.i.PlatformStatusListener;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.AppResources;

public class TencentQzoneDirectShareTarget extends ShareHandler {
    private static final String TAG = "Debug_" + TencentQzoneDirectShareTarget.class.getSimpleName();
    private PlatformStatusListener ssoListener = new SnsShareListener() {
        @Override
        public void onStatus(com.renvozo.libmtsns.framwork.i.SnsPlatform platform, int eventType, com.renvozo.libmtsns.framwork.result.StatusResult eventResult, Object... params) {
            // There is no event-type check, so any status from this platform calls notifyFinish
            // unless its code is -1001.
            switch (eventResult.getResultCode()) {
                case 0: //分享QQ/QQ_ZONE成功
                    notifyFinish(true);
                    Debug.c(TAG, "分享QZONE成功");
                    break;

                case -1001://分享QQ/QQ_ZONE成功调起
                    Debug.c(TAG, "分享QQ_ZONE成功调起");
                    break;

                case -1006://卸载QQ
                    Debug.c(TAG, ">>>share to qq uninstall qq");
                    notifyFinish(false);
                    showNotInstalledMessage();
                    break;

                default: {
                    notifyFinish(false);
                    break;
                }
            }
        }
    };

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams shareParams) {
        com.renvozo.libmtsns.framwork.i.SnsPlatform platform = com.renvozo.libmtsns.framwork.SnsManager.getPlatform(activity, PlatformTencent.class);
        platform.setStatusListener(ssoListener); //设置SSO回调
        PlatformTencent.j shareParam = new PlatformTencent.j();
        shareParam.c = shareParams.getVideoPath();
        // No title or content from shareParams is used; the text is always the default string.
        shareParam.b = activity.getString(AppResources.string.share_content_default);
        shareParam.a = 2;
        shareParam.d = false;
        platform.doAction(shareParam);
    }

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }

    @Override
    protected boolean validate(Activity activity, @NonNull ShareParams shareParams) {
        return true;
    }
}
