/*
 * Base for request classes that decorate an HttpRequest with shared parameters and headers and
 * then queue it on the shared GraceHttpClient. Subclasses call postAsync, postAsyncWithParams or
 * getAsync. Each runs prepareRequest, which adds the common fields, then the token, version and
 * gid headers, then gathers the parameter values; only after that is the request tagged and
 * enqueued. Static state is shared by every instance: the app version is read once at class load,
 * while language and country code are re-read on every request. Loading the class also installs a
 * request-time logger on the client singleton.
 */
package com.renvozo.makeupcore.net;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.countrylocation.LocationBean;
import com.renvozo.grace.http.GraceHttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.Callback;
import com.renvozo.grace.http.callback.HttpEventListener;
import com.renvozo.library.util.app.AppVersionUtil;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.config.ChannelInfo;
import com.renvozo.makeupcore.config.MakeupConfig;
import com.renvozo.makeupcore.modular.bridge.UserCenterBridge;
import com.renvozo.makeupcore.util.LocaleUtil;
import com.renvozo.library.analytics.AnalyticsAgent;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseHttpRequest {

    protected static final String TAG = BaseHttpRequest.class.getSimpleName();

    /**
     * Constant sent as the softid parameter with every request.
     */
    private static int softId = 2;
    /**
     * Fixed at class load; unlike language and countryCode it is not refreshed per request.
     */
    private static String appVersion = String.valueOf(AppVersionUtil.getAppVersion());
    /**
     * Initial values only: addCommonParams overwrites both this and countryCode before each use,
     * so a locale or location change takes effect on the next request.
     */
    private static String language = LocaleUtil.getLanguage();
    private static String countryCode = ChannelInfo.getLocationBean().getCountry_code();

    private Activity activity;

    static {
        // Runs once, when the class is first loaded, and installs a listener on the shared client;
        // only request timing is forwarded to HttpLogger, while address and error events are
        // ignored.
        GraceHttpClient.getInstance()
            .setEventListener(new HttpEventListener() {
                @Override
                public void onRequestTime(String url, float time) {
                    HttpLogger.logTime(url, time);
                }

                @Override
                public void onRequestAddress(String url, InetAddress inetAddress, int state) {

                }

                @Override
                public void onRequestError(String url, Exception e) {

                }
            });
    }

    private String getRelativePath(String url) {
        String relativePath = Uri.parse(url).getPath();
        if (relativePath.startsWith("/v")) {
            int index = relativePath.indexOf("/", 2);
            relativePath = relativePath.substring(index + 1);
        } else if (relativePath.startsWith("/")) {
            relativePath = relativePath.substring(1);
        }
        return relativePath;
    }

    /**
     * The same fields go to query or form params depending on the flag; prepareRequest passes
     * false, so they land in the form body. Language and country code are each sent under two
     * keys.
     */
    private void addCommonParams(boolean isGetRequest, @NonNull HttpRequest request) {
        LocationBean locationBeans = ChannelInfo.getLocationBean();

        language = LocaleUtil.getLanguage();
        countryCode = locationBeans.getCountry_code();
        com.renvozo.library.optimus.log.Logger.log(TAG, "Language is " + language);

        if (isGetRequest) {
            request.addQueryParam("version", appVersion);
            request.addQueryParam("lang", language);
            request.addQueryParam("softid", softId);
            request.addQueryParam("l", language);
            // istest is 1 for tester builds and 0 otherwise; tester builds also get a "t"
            // timestamp in milliseconds.
            request.addQueryParam("istest", AppConfig.isForTester() ? 1 : 0);
            if (AppConfig.isForTester()) {
                // 如果测试，需要添加该参数
                request.addQueryParam("t", new Date().getTime());
            }
            request.addQueryParam("c", countryCode);
            request.addQueryParam("country_code", countryCode);
            // area is 1 for the default area and 2 for any other.
            request.addQueryParam("area", MakeupConfig.isDefaultArea() ? 1 : 2);
            request.addQueryParam("continents", ChannelInfo.getContinents());

        } else {
            request.addFormParam("version", appVersion);
            request.addFormParam("lang", language);
            request.addFormParam("softid", softId);
            request.addFormParam("l", language);
            request.addFormParam("istest", AppConfig.isForTester() ? 1 : 0);
            if (AppConfig.isForTester()) {
                // 如果测试，需要添加该参数
                request.addFormParam("t", new Date().getTime());
            }
            request.addFormParam("c", countryCode);
            request.addFormParam("country_code", countryCode);
            request.addFormParam("area", MakeupConfig.isDefaultArea() ? 1 : 2);
            request.addFormParam("continents", ChannelInfo.getContinents());
        }
    }

    /**
     * Each header is added only when its value is non-empty, so a request without an access token
     * sends no Access-Token header.
     */
    private void addCommonHeaders(@NonNull HttpRequest request) {
        String mtToken = UserCenterBridge.getAccessToken();
        if (!TextUtils.isEmpty(mtToken)) {
            request.addHeader("Access-Token", mtToken);
        }

        // Local shadows the static appVersion and is re-read on every request.
        String appVersion = String.valueOf(AppVersionUtil.getAppVersion());
        // 版本号
        if (!TextUtils.isEmpty(appVersion)) {
            request.addHeader("app-version", appVersion);
        }

        String gid = AnalyticsAgent.getGid();
        if (!TextUtils.isEmpty(gid)) {
            request.addHeader("gid", gid);
        }
    }

    /**
     * Collects the values of the query params, then the Access-Token header, then the form params
     * into a local list; order within each map follows ConcurrentHashMap iteration, not insertion
     * order.
     */
    private void collectParamValues(boolean isGetRequest, @NonNull HttpRequest request) {
        String requestUrl = getRelativePath(request.getUrl());
        List<String> paramList = new ArrayList<>();
        ConcurrentHashMap<String, String> queryParams = request.getQueryParams();
        if (queryParams != null && !queryParams.isEmpty()) {
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                String value = entry.getValue();
                paramList.add(value);
            }
        }
        ConcurrentHashMap<String, String> headers = request.getHeaders();
        if (headers != null && headers.get("Access-Token") != null) {
            paramList.add(headers.get("Access-Token"));
        }

        ConcurrentHashMap<String, String> formParams = request.getFormParams();
        if (formParams != null && !formParams.isEmpty()) {
            for (Map.Entry<String, String> entry : formParams.entrySet()) {
                String value = entry.getValue();
                paramList.add(value);
            }
        }
    }

    /**
     * Order matters: collectParamValues reads the headers and form params, so it must run after
     * the two add steps to see the common values and the token.
     */
    public void prepareRequest(@NonNull HttpRequest request) {
        addCommonParams(false, request);
        addCommonHeaders(request);
        collectParamValues(false, request);
    }

    protected void postAsync(@NonNull HttpRequest request, Callback callback) {
        postAsyncWithParams(request, callback, null);
    }

    /**
     * The caller's extra entries are added as form params before prepareRequest, so the common
     * fields are added on top of them.
     */
    protected void postAsyncWithParams(@NonNull HttpRequest request, Callback callback,
                                       HashMap<String, String> logParams) {
        if (logParams != null) {
            for (Map.Entry<String, String> entry : logParams.entrySet()) {
                request.addFormParam(entry.getKey(), entry.getValue());
            }
        }
        prepareRequest(request);
        request.setTag(activity);
        GraceHttpClient.getInstance().enqueueDefault(request, callback);
    }

    /**
     * Uses the same prepareRequest as the POST path, so the common fields are added as form params
     * here too; the request goes through enqueue rather than enqueueDefault.
     */
    protected void getAsync(@NonNull HttpRequest request, Callback callback) {
        prepareRequest(request);
        request.setTag(activity);
        GraceHttpClient.getInstance().enqueue(request, callback);
    }
}
