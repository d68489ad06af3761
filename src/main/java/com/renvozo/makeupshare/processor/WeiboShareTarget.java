/*
 * Shares text and the local image through PlatformWeiboSSOShare from the SNS library. doShare
 * stores the params in pendingParams and calls shareViaWeibo, which takes the activity from
 * activityRef and does nothing if it is gone. The listener handles two groups of events. For
 * 65537, any result other than -1006 runs shareViaWeibo again with pendingParams. For 2010 and
 * 2011, result codes become notifyFinish calls, and ShareStatistics.report is called only on
 * success. Other event types are ignored.
 */
package com.renvozo.makeupshare.processor;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.libmtsns.framwork.i.PlatformStatusListener;
import com.renvozo.libmtsns.SinaWeibo.PlatformWeiboSSOShare;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupshare.ShareResources;
import com.renvozo.makeupshare.share.ShareStatistics;

public class WeiboShareTarget extends ShareHandler {
    private static final String TAG = "Debug_" + WeiboShareTarget.class.getSimpleName();
    /**
     * Set by doShare so that a 65537 status, which arrives later through the listener, can send
     * the same share again; each doShare call overwrites it.
     */
    private ShareParams pendingParams;
    private PlatformStatusListener ssoListener = new SnsShareListener() {
        @Override
        public void onStatus(com.renvozo.libmtsns.framwork.i.SnsPlatform platform, int eventType, com.renvozo.libmtsns.framwork.result.StatusResult eventResult, Object... params) {
            switch (eventType) {
                case 65537:
                    switch (eventResult.getResultCode()) {
                        case 0: //新浪微博登录成功
                            Debug.c(TAG, ">>>sina login success");
                            shareViaWeibo(pendingParams);
                            break;

                        case -1006://卸载新浪
                            Debug.c(TAG, ">>>uninstall sina");
                            notifyFinish(false);
                            showNotInstalledMessage();
                            break;

                        // Any code other than 0 and -1006 also sends the share again, exactly as
                        // code 0 does.
                        default:
                            shareViaWeibo(pendingParams);
                    }

                    break;

                case 2010:
                case 2011: {
                    switch (eventResult.getResultCode()) {
                        case 0: //新浪微博分享成功
                            Debug.c(TAG, "PlatformWeiboSSOShare success");
                            // Statistics are reported only on this success path; none of the
                            // failure codes report.
                            ShareStatistics.report(true);
                            notifyFinish(true);
                            break;

                        case -1001://新浪微博分享调起
                            Debug.c(TAG, "PlatformWeiboSSOShare start");
                            break;

                        case -1006://新浪微博未安装
                            Debug.c(TAG, ">>>uninstall sina");
                            notifyFinish(false);
                            showNotInstalledMessage();
                            break;

                        // A cancel finishes with failure but shows no toast, unlike -1011.
                        case -1008: {
                            Debug.c(TAG, "sina share result RESULT_USER_CANCEL");
                            notifyFinish(false);

                            break;
                        }

                        case -1011: {
                            notifyFinish(false);
                            Debug.c(TAG, "ACTION_SHARE_TEXT_IMAGE 分享失败!");
                            ToastUtil.show(ShareResources.string.share_fail_and_retry);
                            break;
                        }

                        default: {
                            notifyFinish(false);
                            break;
                        }
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected boolean shouldNotifyStart() {
        return true;
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams shareParams) {
        pendingParams = shareParams;
        shareViaWeibo(shareParams);
    }

    private void shareViaWeibo(@NonNull ShareParams shareParams) {
        // The reference may have been cleared when this runs from the listener after the activity
        // is gone; then no request is sent and no notifyFinish is made from here.
        final Activity activity = activityRef.get();
        if (activity != null) {
            PlatformWeiboSSOShare platform = (PlatformWeiboSSOShare) com.renvozo.libmtsns.framwork.SnsManager.getPlatform(activity, PlatformWeiboSSOShare.class);
            platform.setStatusListener(ssoListener); //设置SSO回调

            // Content is rewritten for the request and restored afterwards; e.g. title "A", content
            // "B", link "L" give "#(A)#B L", and without a title "B L".
            if (!TextUtils.isEmpty(shareParams.getLinkUrl())) { //带链接的图文
                // The original must be put back because pendingParams is this same object; a retry
                // from the listener would otherwise append the link a second time.
                String originalContent = shareParams.getShareContent();
                if (TextUtils.isEmpty(shareParams.getShareTitle())) {
                    // A null content is concatenated as the text "null", so content null with link
                    // L gives "null L".
                    shareParams.setShareContent(shareParams.getShareContent() + " " + shareParams.getLinkUrl());
                } else {
                    shareParams.setShareContent("#(" + shareParams.getShareTitle() + ")#" + shareParams.getShareContent() + " " + shareParams.getLinkUrl());
                }

                sendWeiboRequest(shareParams, platform);
                // Must come after sendWeiboRequest, which copies the rewritten content into the
                // request.
                shareParams.setShareContent(originalContent);
            } else {
                sendWeiboRequest(shareParams, platform);
            }
        }
    }

    /**
     * Content is copied only when it is non-empty. The image is decoded from the local path with
     * getSharePicSize passed for both size arguments, which is 1280 and 1280, since no code
     * changes that size.
     */
    private void sendWeiboRequest(@NonNull ShareParams shareParams, PlatformWeiboSSOShare platform) {
        PlatformWeiboSSOShare.c_2 shareParam = new PlatformWeiboSSOShare.c_2();
        if (!TextUtils.isEmpty(shareParams.getShareContent())) {
            shareParam.m = shareParams.getShareContent();
        }

        // 分享图片
        try {
            // If decoding throws, the exception goes to Debug.c and the request is still sent,
            // with this field left unset.
            shareParam.c = com.renvozo.library.util.bitmap.BitmapUtil.decodeFile(shareParams.getLocalImagePath(), shareParams.getSharePicSize(), shareParams.getSharePicSize());
        } catch (Exception e) {
            Debug.c(e);
        }

        shareParam.b = false;
        platform.doAction(shareParam);
    }
}
