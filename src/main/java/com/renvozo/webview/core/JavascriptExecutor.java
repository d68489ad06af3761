package com.renvozo.webview.core;

import com.tencent.smtt.sdk.ValueCallback;

/**
 * Runs a script in a web view and hands its result to a callback; after release, results that
 * arrive late are dropped.
 */
class JavascriptExecutor {

    private boolean released;

    void execute(CommonWebView webView, String script, final JavascriptCallback callback) {
        if (released || webView == null) {
            return;
        }
        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (!released && callback != null) {
                    callback.onResult(value);
                }
            }
        });
    }

    void release() {
        released = true;
    }
}
