/*
 * Runs an HTTP request on behalf of the web page and hands the response back to it. handleWork
 * reads the path, body data, host and display flags from the URL. It resolves the host for the
 * current API environment when none is given, builds the headers, and sends the request as GET or
 * POST depending on how the command was created. The callbacks turn an error into an error_code
 * 110 object and pass a successful body through unchanged; each is delivered with postMessage.
 */
package com.renvozo.mtwallet.web.command;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.renvozo.iap.core.network.ApiException;
import com.renvozo.iap.core.network.RequestSubcriber;
import com.renvozo.iap.core.network.SimpleHttpResultCallback;
import com.renvozo.iap.core.util.ApkUtil;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.mtwallet.R;
import com.renvozo.mtwallet.manager.AccessTokenKeeper;
import com.renvozo.mtwallet.manager.ApplicationConfigure;
import com.renvozo.mtwallet.network.MPApiInterface;
import com.renvozo.mtwallet.util.WalletToast;
import com.renvozo.mtwallet.util.URLUtils;
import com.renvozo.mtwallet.util.WebTextUtils;
import com.renvozo.mtwallet.web.jsbridge.OnJsExecuteListener;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

import java.util.HashMap;

/**
 * JS 请求请求 API：getproxy
 */
public class RequestProxyCommand extends JavascriptCommand {
    /**
     * Fixed at creation: true for postproxy, false for getproxy.
     */
    private final boolean mPostMethod;
    private boolean mNeedShowError;
    private boolean mNeedShowLoading;
    private boolean mPullRefresh;

    private OnJsExecuteListener mExecuteListener;

    public RequestProxyCommand(@NonNull Activity activity, @NonNull CommonWebView webView, @NonNull Uri commandUri,
                               boolean postMethod) {
        super(activity, webView, commandUri);
        mPostMethod = postMethod;
    }

    @Override
    public void handleWork() {
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void onReceiveValue(Model value) {
                String path = value.url;
                final HashMap<String, String> data = value.data;
                final String showError = value.show_error;
                String showLoading = value.show_loading;
                String loadingText = value.loading_text;
                String hostname = value.hostname;
                String cacheKey = value.cache_key;

                // Boolean.valueOf accepts only true in any letter case; an empty or missing value,
                // or another value such as 1, leaves the flag off.
                mNeedShowError = WebTextUtils.isEmpty(showError) ? false : Boolean.valueOf(showError);
                mNeedShowLoading = WebTextUtils.isEmpty(showLoading) ? false : Boolean.valueOf(showLoading);
                mPullRefresh = value.isPullRefresh();
                // An empty hostname selects the host of the configured API environment: the pre or
                // beta host for those settings, the new host otherwise.
                if (WebTextUtils.isEmpty(hostname)) {
                    switch (ApplicationConfigure.checkApiEnvironmentConfig()) {
                        case PRE:
                            hostname = URLUtils.getPreHost();
                        break;
                        case BETA:
                            hostname = URLUtils.getBetaHost();
                        break;
                        default:
                            hostname = URLUtils.getNewHost();
                        break;
                    }
                }

                // Plain concatenation with no separator added, so host and path must already join
                // cleanly, for example a host without a trailing slash and a path starting with a
                // slash.
                String url = hostname + path;

                HashMap<String, String> headerMap = new HashMap<String, String>();
                // The access token is sent only when the URL's scheme and host match one of the
                // environment hosts, so a hostname chosen by the page does not receive it.
                if (isApiEnvironmentUrl(url)) {
                    headerMap.put("access-token", AccessTokenKeeper.getAccess_token());
                }
                // Referer carries the resolved hostname, whether it came from the page or from the
                // environment.
                headerMap.put("Referer", hostname);
                headerMap.put("User-Agent",
                        Utils.getMeituUATag(BaseApplication.getApplication(), (ApkUtil.getLanguage())));

                SimpleHttpResultCallback httpResultCallback = new SimpleHttpResultCallback<String>() {

                    @Override
                    public void onError(Throwable e) {
                        // The toast is optional, but the page is told about the failure either
                        // way.
                        if (mNeedShowError) {
                            WalletToast.showShort(e.getMessage());
                        }
                        load(getRequestErrJsStr(e.getMessage()));
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        if (mNeedShowError) {
                            WalletToast.showShort(e.getMessage());
                        }
                        load(getRequestErrJsStr(e.getMessage()));
                    }

                    @Override
                    public void onNext(String stringHttpResultBean) {
                        load(getRequestSuccessJsStr(stringHttpResultBean));
                    }
                };
                RequestSubcriber requestSubcriber = new RequestSubcriber(mActivity, httpResultCallback, data, true,
                        mActivity.getString(R.string.net_loading), path);
                // The method chosen at construction decides which proxy call carries the request;
                // both calls get the same headers and subscriber.
                if (mPostMethod) {
                    MPApiInterface.proxyJsData(url, headerMap, requestSubcriber);
                } else {
                    MPApiInterface.proxyGetData(url, headerMap, requestSubcriber);
                }
            }
        });
    }

    @Override
    public void handleEvent(@NonNull Object event) {
    }

    private static boolean isApiEnvironmentUrl(String url) {
        Uri target = Uri.parse(url);
        String targetHost = target.getHost();
        String targetScheme = target.getScheme();
        // A URL without a scheme or a host never counts as an environment host.
        if (targetHost == null || targetScheme == null) {
            return false;
        }
        String[] apiHosts = {URLUtils.getPreHost(), URLUtils.getBetaHost(), URLUtils.getNewHost()};
        for (String apiHost : apiHosts) {
            // Empty environment hosts are skipped so they cannot match anything.
            if (WebTextUtils.isEmpty(apiHost)) {
                continue;
            }
            Uri known = Uri.parse(apiHost);
            // Both scheme and host must match, ignoring case; port and path are not compared, so
            // the same host over another scheme gets no token.
            if (targetHost.equalsIgnoreCase(known.getHost()) && targetScheme.equalsIgnoreCase(known.getScheme())) {
                return true;
            }
        }
        return false;
    }

    private String getRequestErrJsStr(String info) {
        // info is already wrapped in quotes below
        String myInfo = WebTextUtils.isEmpty(info) ? "" : escapeJsString(info);
        // Example: the message it's gives data:{error_code:110, error:'it\'s'}, and an empty or
        // null message gives error:''.
        String error = "{error_code:110, error:'" + myInfo + "'}";

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("data", error);
        return getJsPostMessage(hashMap);
    }

    private String getRequestSuccessJsStr(String info) {
        // The body goes in unquoted, so it must be a JavaScript literal such as JSON text; an
        // empty body is replaced by two single quotes, an empty string.
        String myInfo = WebTextUtils.isEmpty(info) ? "''" : info;
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("data", myInfo);
        return getJsPostMessage(hashMap);
    }

    public static class Model implements UnProguard {
        private static final String TYPE_PULL_REFRESH = "pullrefresh";

        /**
         * url path
         */
        public String url;
        public String type;
        public String show_error;
        /**
         * loading param
         */
        public String show_loading;
        public String loading_text;
        /**
         * if is null or "", the host of the current API environment is used
         */
        public String hostname;
        public String cache_key;

        public HashMap<String, String> data;

        public boolean isPullRefresh() {
            return TYPE_PULL_REFRESH.equals(type);
        }
    }
}
