package com.renvozo.makeupshare.share;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.makeupshare.R;
import com.renvozo.makeupshare.platform.SharePlatform;

/** What is shared to a platform: the content set on it, else the default share text. */
public final class ShareUrlBuilder {
    private ShareUrlBuilder() {
    }

    public static String build(Context context, SharePlatform platform) {
        String content = platform.getShareContent();
        return TextUtils.isEmpty(content) ? context.getString(R.string.share_content_default) : content;
    }
}
