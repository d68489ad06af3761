/*
 * Shares through PlatformTencent from the SNS library. doShare registers ssoListener on the
 * platform, then sends one of three requests: a link share for mode 2, a link share for any other
 * mode, or a local-image share when there is no link. The listener acts only on event types 1008,
 * 1009 and 1010 and turns their result codes into notifyFinish calls. getShareMode returns 1 here,
 * and TencentQzoneShareTarget overrides it to return 2.
 */
package com.renvozo.makeupshare.processor;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.libmtsns.Tencent.PlatformTencent;
import com.renvozo.libmtsns.framwork.i.PlatformStatusListener;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.AppResources;

import java.util.ArrayList;

public class TencentQqShareTarget extends ShareHandler {
    private static final String TAG = "Debug_" + TencentQqShareTarget.class.getSimpleName();

    /**
     * -1001 is the one handled code that calls no notifyFinish, so the share stays open until a
     * later status arrives.
     */
    private PlatformStatusListener ssoListener = new SnsShareListener() {
        @Override
        public void onStatus(com.renvozo.libmtsns.framwork.i.SnsPlatform platform, int eventType, com.renvozo.libmtsns.framwork.result.StatusResult eventResult, Object... params) {
            // Event types other than these three match no case and are ignored.
            switch (eventType) {
                case 1008:
                case 1009:
                case 1010: {
                    switch (eventResult.getResultCode()) {
                        case 0: //分享QQ/QQ_ZONE成功
                            Debug.c(TAG, "分享QQ/QQ_ZONE成功");
                            notifyFinish(true);
                            break;

                        case -1001://分享QQ/QQ_ZONE成功调起
                            Debug.c(TAG, "分享QQ/QQ_ZONE成功调起");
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
                    break;
                }
            }
        }
    };

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams shareParams) {
        com.renvozo.libmtsns.framwork.i.SnsPlatform platform = com.renvozo.libmtsns.framwork.SnsManager.getPlatform(activity, PlatformTencent.class);
        // Registered before doAction, so the statuses that follow this action are handled by
        // ssoListener.
        platform.setStatusListener(ssoListener); //设置SSO回调

        String linkUrl = shareParams.getLinkUrl();
        // A null or empty link selects the local-image branch; any link selects one of the two
        // link branches.
        if (!TextUtils.isEmpty(linkUrl)) {
            if (getShareMode() == 2) {
                PlatformTencent.e qzoneshareParam = new PlatformTencent.e();

                // The image URL is wrapped in a one-element list, and is added even when it is
                // null.
                ArrayList<String> uriList = new ArrayList<>();
                uriList.add(shareParams.getImageUrl());
                qzoneshareParam.d = uriList;
                qzoneshareParam.c = linkUrl;//link

                // Empty content is left unset rather than stored as an empty string.
                if (!TextUtils.isEmpty(shareParams.getShareContent())) {
                    qzoneshareParam.b = shareParams.getShareContent();
                }

                // A missing title falls back to the share_content_default string, so this field is
                // always filled.
                if (!TextUtils.isEmpty(shareParams.getShareTitle())) {
                    qzoneshareParam.a = shareParams.getShareTitle();
                } else {
                    qzoneshareParam.a = activity.getString(AppResources.string.share_content_default);
                }

                qzoneshareParam.e = false;
                platform.doAction(qzoneshareParam);
            } else {
                PlatformTencent.h shareParam = new PlatformTencent.h();
                shareParam.l = shareParams.getImageUrl();

                shareParam.d = linkUrl; //link

                if (!TextUtils.isEmpty(shareParams.getShareContent())) {
                    shareParam.c = shareParams.getShareContent();
                }

                if (!TextUtils.isEmpty(shareParams.getShareTitle())) {
                    shareParam.b = shareParams.getShareTitle();
                } else {
                    shareParam.b = activity.getString(AppResources.string.share_content_default);
                }

                // The mode is passed through, so a subclass returning any value other than 2 also
                // takes this branch and sends its own value.
                shareParam.a = getShareMode();
                shareParam.f = false;
                platform.doAction(shareParam);
            }
        } else {
            // no link: share the local image
            PlatformTencent.g shareParam = new PlatformTencent.g();
            // Only the local path and the mode are sent here; title, content and image URL are not
            // used in this branch.
            shareParam.l = shareParams.getLocalImagePath();
            shareParam.a = getShareMode();
            shareParam.d = false;
            platform.doAction(shareParam);
        }
    }

    @Override
    protected boolean shouldNotifyStart() {
        return true;
    }

    /**
     * Overriding this changes both the branch chosen in doShare and the mode value sent in the
     * non-2 branches.
     */
    protected int getShareMode() {
        return 1;
    }
}
