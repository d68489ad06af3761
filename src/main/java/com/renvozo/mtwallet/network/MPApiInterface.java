/*
 * Static entry points for three server requests. Each one builds a call from the service held by
 * the MPHttpHelper singleton, passing the subscriber's mReq along, then hands the call and the
 * subscriber to toEnqueue, which is inherited from ApiHost.
 */
package com.renvozo.mtwallet.network;

import com.renvozo.iap.core.network.RequestSubcriber;
import com.renvozo.iap.core.network.api.ApiHost;

import java.util.Map;

public class MPApiInterface extends ApiHost {

    public static final String ANALYZE_URL = "webview/analyze_url.json";

    public static void analyzeUrl(String url, RequestSubcriber subscriber) {
        toEnqueue(MPHttpHelper.getInstance().getMPApiService().createAnalyzeUrl(url, subscriber.mReq), subscriber);
    }

    /**
     * 向服务端代理拉去url返回的数据
     */
    public static void proxyGetData(String url, Map<String,String> params, RequestSubcriber subscriber) {
        // Same shape as proxyJsData, but goes through createProxyGetJsData; params are passed to
        // the service unchanged.
        toEnqueue(MPHttpHelper.getInstance().getMPApiService().createProxyGetJsData(url, params, subscriber.mReq), subscriber);
    }

    /**
     * 向服务端代理拉去url返回的数据
     */
    public static void proxyJsData(String url, Map<String,String> params, RequestSubcriber subscriber) {
        toEnqueue(MPHttpHelper.getInstance().getMPApiService().createProxyJsData(url, params, subscriber.mReq), subscriber);
    }

}
