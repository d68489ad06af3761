package com.renvozo.webview.listener;

import android.content.Context;

/**
 * What the app does for page commands: show loading, share.
 */
public interface MTCommandScriptListener {

    void onWebViewLoading(Context context, boolean isLoading);

    void onWebViewShare(Context context, String title, String text, String imageUrl, String link, ShareCallback callback);

    interface ShareCallback {
        void onShareSuccess(boolean success);
    }
}
