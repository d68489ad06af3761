/*
 * Passes a title text sent by the web page to the listener that owns the page's title; the page
 * gets no reply.
 */
package com.renvozo.mtwallet.web.command;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.renvozo.mtwallet.web.jsbridge.OnJsExecuteListener;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

public class SetTitleTextCommand extends JavascriptCommand {
    private OnJsExecuteListener mExecuteListener;

    public SetTitleTextCommand(@NonNull Activity activity, @NonNull CommonWebView webView, @NonNull Uri commandUri,
                               @NonNull OnJsExecuteListener executeListener) {
        super(activity, webView, commandUri);
        mExecuteListener = executeListener;
    }

    public static class Model implements UnProguard {
        /**
         * text
         */
        public String content;
    }

    @Override
    public void handleWork() {
        // Parameters arrive synchronously through requestParams, so the listener is called before
        // execute returns.
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void onReceiveValue(Model value) {
                // A missing content parameter leaves the title untouched, while an empty string is
                // still passed on; ?content= sets an empty title.
                if (value.content != null && mExecuteListener != null) {
                    mExecuteListener.onSetTitleText(value.content);
                }
            }
        });
    }

    @Override
    public void handleEvent(@NonNull Object event) {
    }
}
