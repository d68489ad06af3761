/*
 * Copies the share's link URL to the system clipboard as plain text and shows a success toast,
 * without posting a start or a finish to the listener.
 */
package com.renvozo.makeupshare.processor;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.makeupcore.AppResources;
import com.renvozo.makeupcore.widget.toast.ToastUtil;

/**
 * 复制到剪贴板
 *
 */
public class ClipboardShareHandler extends ShareHandler {

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }

    @Override
    protected boolean validate(Activity activity, @NonNull ShareParams shareParams) {
        // Replaces the base check entirely, so only a non-empty link and a live activity are
        // needed; the local image path is ignored.
        return !activity.isFinishing() && !TextUtils.isEmpty(shareParams.getLinkUrl());
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams shareParams) {
        ClipboardManager clipboard=  (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip gets no label; only the URL text is placed on the clipboard.
        ClipData clip = ClipData.newPlainText(null, shareParams.getLinkUrl());
        clipboard.setPrimaryClip(clip);
        ToastUtil.showToast(AppResources.string.copy_link_success);
    }
}
