package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.GsonUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.JavascriptCallback;

/**
 * Asks the page that sent a command for the command's parameters, by the command's handler code,
 * and hands them back as text and as a model.
 */
public class JsRequestHandler {
    private final Activity activity;
    private final CommonWebView webView;
    private final String handlerCode;

    public JsRequestHandler(Activity activity, CommonWebView webView, Uri schemeUri) {
        this.activity = activity;
        this.webView = webView;
        String handler = null;
        try {
            handler = schemeUri == null ? null : schemeUri.getQueryParameter("handler");
        } catch (Exception e) {
            AccountSdkLog.debug("no handler: " + e);
        }
        this.handlerCode = handler;
    }

    public boolean hasHandlerCode() {
        return !TextUtils.isEmpty(handlerCode);
    }

    /**
     * Runs MTJs.getParams(handler) in the page; the answer arrives on the callback.
     */
    public <T> void requestModel(final ModelCallback<T> callback) {
        if (webView == null || callback == null || !hasHandlerCode()) {
            return;
        }
        webView.executeJavascript("MTJs.getParams('" + handlerCode + "')", new JavascriptCallback() {
            @Override
            public void onResult(String result) {
                callback.deliver(result);
            }
        });
    }

    /**
     * Receives a page's parameters: first the JSON text, then the model read from it (null when
     * the text is no JSON of that model).
     */
    public abstract class ModelCallback<T> {
        private final Class<T> modelClass;

        public ModelCallback(Class<T> modelClass) {
            this.modelClass = modelClass;
        }

        void deliver(String result) {
            if (activity != null && activity.isFinishing()) {
                return;
            }
            onResult(result);
            T model = null;
            try {
                model = GsonUtils.fromJson(result, modelClass);
            } catch (Exception e) {
                AccountSdkLog.debug("model unreadable: " + e);
            }
            onModel(model);
        }

        protected void onResult(String result) {
        }

        protected abstract void onModel(T model);
    }
}
