package com.renvozo.webview.core;

/**
 * Receives the result of a script run by CommonWebView.executeJavascript.
 */
public interface JavascriptCallback {

    void onResult(String result);
}
