/*
 * Tracks page events sent by the web page and replies to each with a postMessage that carries only
 * the handler. The pay event marks a payment dialog as shown, cancelpay clears the mark, and
 * histroyback asks the listener to move the web view back. While the mark is set, the next back
 * press is consumed: it clears the mark and loads the cancel-pay script instead of leaving the
 * page.
 */
package com.renvozo.mtwallet.web.command;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.renvozo.mtwallet.web.jsbridge.CommonScriptFactory;
import com.renvozo.mtwallet.web.jsbridge.OnJsExecuteListener;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 * 页面事件
 */
public class PageEventCommand extends JavascriptCommand {
    private final String SCHEME_URI = "meipaijs";
    private final OnJsExecuteListener mExecuteListener;
    private final CommonWebView mWebView;
    private Uri mUri;
    /**
     * Set by cmd pay and cleared by cancelpay or by a handled back press; the mark lives in this
     * command instance only.
     */
    private boolean mHasPayDialog = false;

    public PageEventCommand(@NonNull Activity activity, @NonNull CommonWebView mWebView, @NonNull Uri commandUri,
                            @NonNull OnJsExecuteListener executeListener) {
        super(activity, mWebView, commandUri);
        this.mWebView = mWebView;
        this.mUri = commandUri;
        this.mExecuteListener = executeListener;
    }

    @Override
    public boolean handleGoBack() {
        boolean isHandled;
        // Returning true tells the caller the back press was used up, so one back press closes the
        // dialog and a second one reaches the default handling.
        if (mHasPayDialog) {
            mHasPayDialog = false;
            load(CommonScriptFactory.createCancelPayDispatchScript());
            isHandled = true;
        } else {
            isHandled = super.handleGoBack();
        }
        return isHandled;
    }

    @Override
    public void handleWork() {
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void onReceiveValue(Model value) {
                String cmdValue = value.cmd;
                if (mUri != null && SCHEME_URI.equals(mUri.getScheme()) && cmdValue == null) {      // js 页面事件回调
                    cmdValue = getCmd(mUri);
                }
                if (cmdValue != null) {
                    switch (cmdValue) {
                        case Model.CMD_SHOW_PAY_DIALOG:  // 弹出 pay 框
                            mHasPayDialog = true;
                            break;
                        case Model.CMD_CANCEL_PAY_DIALOG:  // 隐藏 pay 框
                            mHasPayDialog = false;
                            break;
                        case Model.CMD_HISTORY_BACK:
                            if (mExecuteListener != null) {
                                mExecuteListener.onCallWebGoBack();
                            }
                            break;
                    }
                }
                // Sent for every cmd value, known or not, so the page's handler gets called back.
                load(getJsPostMessage(null));
            }
        });

    }

    @Override
    public void handleEvent(@NonNull Object event) {
    }

    public String getCmd(Uri uri) {
        String cmd = mUri.getQueryParameter("cmd");
        if (null == cmd) {
            cmd = "pay";
        }
        return cmd;
    }

    public static class Model implements UnProguard {

        public static final String CMD_HISTORY_BACK = "histroyback";
        public static final String CMD_SHOW_PAY_DIALOG = "pay";
        public static final String CMD_CANCEL_PAY_DIALOG = "cancelpay";
        /*
         * has: histroyback, pay, cancelpay
         * meipai.js: histroyback, pay, cancelpay
         */
        public String cmd;
    }
}
