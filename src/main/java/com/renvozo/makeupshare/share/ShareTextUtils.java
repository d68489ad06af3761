/*
 * Picks the text to share for a platform, taking server-provided content when the platform has
 * some and otherwise a default string resource chosen by platform.
 */
package com.renvozo.makeupshare.share;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.makeupshare.R;
import com.renvozo.makeupshare.platform.SharePlatform;

public class ShareTextUtils {
    /**
     * A null platform gets the generic default; otherwise non-empty content set through
     * setShareContent wins.
     */
    public static String getShareContent(Context context, SharePlatform platform) {
        if (platform == null) {
            return context.getString(R.string.share_content_default);
        }
        String platformContent = platform.getShareContent();
        if (TextUtils.isEmpty(platformContent)) {
            platformContent = context.getString(R.string.share_content_default);
            // Only when there is no stored content do FACEBOOK and INSTAGRAM get their own
            // default.
            if (SharePlatform.FACEBOOK == platform || SharePlatform.INSTAGRAM == platform) {
                platformContent = context.getString(R.string.share_content_default_fb_or_instagram);
            }
        }
        return platformContent;
    }

    /**
     * Never reads stored content; null or any platform not listed here, including the video
     * entries, falls through to the generic default.
     */
    public static String getCompareContent(Context context, SharePlatform platform) {
        if (SharePlatform.SINA == platform) {
            return context.getString(R.string.share_compare_default_sina);
        } else if (SharePlatform.QQ_FRIEND == platform || SharePlatform.QQ_ZONE == platform) {
            return context.getString(R.string.share_compare_default_qq);
        } else if (SharePlatform.FACEBOOK == platform || SharePlatform.INSTAGRAM == platform) {
            return context.getString(R.string.share_compare_default_fb_or_instagram);
        } else {
            return context.getString(R.string.share_content_default);
        }
    }
}
