/*
 * Routes navigation, page-lifecycle and error callbacks of a CommonWebView to its listeners and to
 * the app's script handlers. URLs that are not valid web URLs, and failures with code -10, go
 * through handleUrl, which tries the external scheme handler, the intercept listener, MT command
 * URLs, each registered MTScriptHandler and finally the unhandled-URL listener or an external app.
 * onPageStarted records each page URL without its fragment, and onPageFinished consumes that
 * record to run the page's init script once. pageLoadFailed, set on error and cleared on the next
 * network, file or content page start, keeps failed pages from reaching the listener's
 * onPageFinished. setCommonWebView must link the view first, as the init-script paths use it
 * directly.
 */
package com.renvozo.webview.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.URLUtil;

import com.renvozo.webview.listener.CommonWebViewListener;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.mtscript.ExternalSchemeHandler;
import com.renvozo.webview.mtscript.MTJavascriptCommands;
import com.renvozo.webview.mtscript.MTSchemeHandler;
import com.renvozo.webview.mtscript.MTScriptHandler;
import com.renvozo.webview.utils.ModularUtils;
import com.renvozo.webview.utils.WebViewUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashSet;
import java.util.List;

public class CommonWebViewClient extends WebViewClient {

    private static final String TAG = "CommonWebViewClient";

    /**
     * Set by CommonWebView when this client is installed; used to reach its listeners and to run
     * scripts.
     */
    private CommonWebView webView;

    /**
     * Set by any error not taken as a scheme URL, and cleared only by a later page start with a
     * network, file or content URL.
     */
    private boolean pageLoadFailed = false;

    /**
     * Fragment-free URLs that have started but not yet had their init script run; onPageFinished
     * removes an entry when it uses it.
     */
    private HashSet<String> initializedPages = new HashSet<>();

    /**
     * Keeps the text before the first #, e.g. page.html#top gives page.html; a null URL or a bare
     * "#" comes back unchanged because the resulting exception is caught.
     */
    private String stripFragment(String url) {
        try {
            String[] split = url.split("#");
            url = split[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    private boolean dispatchUrlToListener(CommonWebView view, Uri uri) {
        return getListener() != null && getListener().onInterceptUrl(view, uri);
    }

    /**
     * Returns false only when the view is not a CommonWebView hosted in an Activity; otherwise the
     * URL counts as consumed even when no handler took it.
     */
    private boolean handleUrl(WebView view, String urlStr) {
        if (!(view instanceof CommonWebView) || !(view.getContext() instanceof Activity)) {
            return false;
        }

        if (ExternalSchemeHandler.tryHandle(view.getContext(), urlStr)) {
            return true;
        }

        Uri uri = Uri.parse(urlStr);
        if (dispatchUrlToListener((CommonWebView) view, uri)) {
            return true;
        }
        // 尝试使用 MTScripts 处理
        if (MTSchemeHandler.isMTCommandUrl(urlStr)) {
            if (MTSchemeHandler.handle((Activity) view.getContext(),
                    (CommonWebView) view, uri, getCommandListener())) {
                return true;
            }
        }

        // The first handler that both accepts and handles the URI ends the search.
        List<MTScriptHandler> mtScripts = (List<MTScriptHandler>) MTScriptHandler.getHandlers().clone();
        for (MTScriptHandler script : mtScripts) {
            if (!script.canHandle((CommonWebView) view, uri)) {
                continue;
            }
            if (script.handle((Activity) view.getContext(),
                    (CommonWebView) view, uri)) {
                return true;
            }
        }
        // 交给 listener 处理，仍未处理时交给外部打开
        boolean success = handleUrlInListener((CommonWebView) view, uri);
        // An MT command URL that nothing handled is neither opened externally nor loaded, yet is
        // still reported as consumed.
        if (!success && !MTSchemeHandler.isMTCommandUrl(urlStr)) {
            ExternalSchemeHandler.openExternal(view.getContext(), urlStr);
        }
        return true;
    }

    /**
     * Sends the init command, then the load-script command when ModularUtils says the current URL
     * needs injected script.
     */
    private void initJsWebPage() {
        WebViewUtils.logDebug(TAG, "doInitJsWebPage");
        webView.loadUrl(MTJavascriptCommands.getInitJsCommand());
        if (ModularUtils.needsScriptInjection(webView.getUrl())) {
            webView.loadUrl(MTJavascriptCommands.getLoadScriptCommand(webView));
        }
    }

    private boolean handleUrlInListener(CommonWebView view, Uri uri) {
        return getListener() != null && getListener().onUnhandledUrl(view, uri);
    }

    private CommonWebViewListener getListener() {
        return webView != null ? webView.getCommonWebViewListener() : null;
    }

    private MTCommandScriptListener getCommandListener() {
        return webView != null ? webView.getMTCommandScriptListener() : null;
    }

    public void setCommonWebView(CommonWebView mtWebView) {
        this.webView = mtWebView;
    }

    /**
     * False here, so onPageFinished takes the once-per-started-page path; a subclass returning
     * true instead asks the page whether MT script is present and initialises only on "true".
     */
    protected boolean needsMtJsInjection() {
        return false;
    }

    /**
     * Returns true only for code -10 when handleUrl takes the URL; any other error marks the load
     * failed and goes to the listener, and the caller then passes it to the base client.
     */
    protected boolean handleReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        boolean intercept = true;
        WebViewUtils.logError(TAG, "onReceivedError[code:" + errorCode + "]:" + failingUrl);
        // 实现 progressJS 方案；-10 为不支持的 scheme
        if (errorCode == -10 && handleUrl(view, failingUrl)) {
            WebViewUtils.logInfo(TAG, "progressJS success");
        } else {
            intercept = false;
            pageLoadFailed = true;
            if (getListener() != null) {
                getListener().onReceivedError(view, errorCode, description, failingUrl);
            }
        }
        return intercept;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        WebViewUtils.logInfo(TAG, "onPageFinished:" + url);
        if (needsMtJsInjection()) {
            if (getListener() == null || !getListener().onInterruptInitJs(webView)) {
                webView.executeJavascript(MTJavascriptCommands.getCheckMTJsCommand(),
                        new JavascriptCallback() {
                            @Override
                            public void onResult(String result) {
                                WebViewUtils.logInfo(TAG,
                                        "onPageFinished: This page already inject MTJs : "
                                                + result);
                                // 过滤掉MTJs出现报错、找不到、未加载的情况
                                if ("true".equals(result)) {
                                    initJsWebPage();
                                }
                            }
                        });
            }
        } else {
            // A finish with no matching start entry, such as a second finish for a page already
            // initialised, only logs.
            String currentUrl = stripFragment(url);
            // 同一页面只处理第一次 onPageFinished
            if (initializedPages.contains(currentUrl)) {
                initializedPages.remove(currentUrl);
                if (getListener() == null || !getListener().onInterruptInitJs(webView)) {
                    initJsWebPage();
                }
            } else {
                WebViewUtils.logWarn(TAG, "This page already init js:" + url);
            }
        }
        // Failed loads may still get their init script above, but they do not reach the listener's
        // onPageFinished.
        if (pageLoadFailed) {
            return;
        }
        if (getListener() != null) {
            getListener().onPageFinished(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        WebViewUtils.logInfo(TAG, "onPageStarted:" + url);
        // Every start, whatever its scheme, records the URL, but only network, file and content
        // URLs reset the failure flag and reach the listener.
        String currentUrl = stripFragment(url);
        initializedPages.add(currentUrl);
        if (URLUtil.isNetworkUrl(url) || URLUtil.isFileUrl(url) || URLUtil.isContentUrl(url)) {
            pageLoadFailed = false;
            if (getListener() != null) {
                getListener().onPageStarted(view, url, favicon);
            }
        }
    }

    /**
     * 处理页面加载過程中的错误
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        WebViewUtils.logInfo(TAG, "onReceivedError 6.0-");
        boolean intercept = false;
        // From API 23 this older callback goes straight to the base class; the request-based
        // overload below handles errors there.
        if (Build.VERSION.SDK_INT < 23) {
            intercept = handleReceivedError(view, errorCode, description, failingUrl);
        }
        if (!intercept) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
            WebResourceError error) {
        WebViewUtils.logInfo(TAG, "onReceivedError 6.0+");
        // Only main-frame failures are handled; a missing error gives code -1 and an empty
        // description, and a missing request URL falls back to the view's current URL.
        if (request != null && request.isForMainFrame()) {
            String description = "";
            int errorCode = -1;
            if (error != null) {
                errorCode = error.getErrorCode();
                description = String.valueOf(error.getDescription());
            }

            Uri uri = request.getUrl();
            String failingUrl = uri != null ? uri.toString() : webView.getUrl();
            boolean intercept = handleReceivedError(view, errorCode, description, failingUrl);
            if (intercept) {
                return;
            }
        }
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
            SslError sslError) {
        // The base class decides what happens to the connection; this method only logs afterwards
        // and never calls proceed itself.
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        Log.e(TAG,
                "call WebViewClient#onReceivedSslError; Current WebPage SSL has error. "
                        + "Don't ignore the problem by handler.proceed()");
    }

    /**
     * URLs that URLUtil accepts as valid go to the base class; anything else goes to handleUrl,
     * and the base class is asked only when handleUrl returns false, that is when the view is not
     * a CommonWebView in an Activity.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webFragment, String urlStr) {
        WebViewUtils.logDebug(TAG, "shouldOverrideUrlLoading:" + urlStr);
        // 返回URL本身就是有效的，由系统处理
        if (URLUtil.isValidUrl(urlStr)) {
            return super.shouldOverrideUrlLoading(webFragment, urlStr);
        }
        // 处理 progressJS 方案
        return handleUrl(webFragment, urlStr) || super
                .shouldOverrideUrlLoading(webFragment, urlStr);
    }
}
