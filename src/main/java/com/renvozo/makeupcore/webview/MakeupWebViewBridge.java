/*
 * Serves requests raised by web pages through WebViewListener: opening the camera, the album or a
 * bag detail screen from an Activity, logging analytics events, downloading files, and proxying
 * GET and POST requests. Both request callbacks go through sendHttpRequest. It copies the page's
 * headers onto an HttpRequest and, when the page asks for signing, adds an access token and app
 * and device fields from addCommonParams before signing. It then executes the request on the
 * shared GraceHttpClient, waits for the body, and returns it or null. The share, open-app and
 * interception callbacks have empty bodies.
 */
package com.renvozo.makeupcore.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.renvozo.grace.http.GraceHttpClient;
import com.renvozo.grace.http.HttpEventListener;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.handler.FileDownloadCallback;
import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.analytics.EventType;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.AppVersionUtil;
import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.bean.H5Param;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.modular.bridge.AlbumModuleBridge;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.modular.bridge.SelfieBridge;
import com.renvozo.makeupcore.modular.bridge.UserCenterBridge;
import com.renvozo.makeupcore.modular.extra.AlbumExtra;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.net.HttpRequestUtil;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.DeviceUtils;
import com.renvozo.makeupcore.util.GsonUtils;
import com.renvozo.makeupcore.util.LocaleUtil;
import com.renvozo.makeupcore.util.RequestSignUtil;
import com.renvozo.webview.listener.WebViewListener;
import com.renvozo.webview.mtscript.UrlInterceptionHandler;
import com.renvozo.webview.mtscript.WebRequestParams;
import com.tencent.smtt.sdk.WebView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MakeupWebViewBridge implements WebViewListener {
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    private static final String OS_TYPE = "android";
    private static final String SDK_VERSION = "2.1.6.0";
    /**
     * These are the parameter keys written by addCommonParams.
     */
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_VERSION = "version";
    private static final String KEY_SDK_VERSION = "sdk_version";
    private static final String KEY_GLOBAL_ID = "gid";
    private static final String KEY_SIM_ICCID = "iccid";
    private static final String KEY_PHONE_IMEI = "imei";
    private static final String KEY_MAC = "mac";
    private static final String KEY_LANGUAGE = "client_language";
    private static final String KEY_OS = "client_os";
    private static final String KEY_OS_TYPE = "os_type";
    private static final String KEY_MODEL = "client_model";
    private static final String KEY_NET_WORK = "client_network";
    private static final String KEY_CHANNEL_ID = "client_channel_id";
    private static final String KEY_DEVICE_NAME = "device_name";

    /**
     * The url argument is parsed as JSON into H5Param, not as a URL. The method returns true only
     * when context is an Activity. A non-empty bagId opens the bag detail screen. Otherwise the
     * camera opens, including when url is empty and h5Param stays null.
     */
    @Override
    public boolean onOpenCamera(Context context, String url) {
        boolean isJumped = false;
        H5Param h5Param = null;
        if (!TextUtils.isEmpty(url)) {
            h5Param = GsonUtils.fromJson(url, H5Param.class);
        }
        if (context != null && context instanceof Activity) {
            // 详情页进入，必须传 bagId 这个参数
            if (h5Param != null && !TextUtils.isEmpty(h5Param.getBagId())) {
                openBagPage((Activity) context, h5Param);
            } else {
                openCamera((Activity) context);
            }

            isJumped = true;
        }
        return isJumped;
    }

    /**
     * Returns true only when context is an Activity. The url argument is not used.
     */
    @Override
    public boolean onOpenAlbum(Context context, String url) {
        boolean isJumped = false;
        if (context != null && context instanceof Activity) {
            openAlbum((Activity) context);
            isJumped = true;
        }
        return isJumped;
    }

    @Override
    public void onWebViewShare(Context context, String title, String url, String token, String requestParam, WebViewListener.ResultCallback bVar) {

    }

    /**
     * For POST, jsonHashMap becomes the form parameters and webViewHeaders becomes the headers.
     */
    @Override
    public String onRequestPostUrl(Context context, String url, HashMap<String, String> jsonHashMap, HashMap<String, String> webViewHeaders, WebRequestParams webView) {
        return sendHttpRequest(url, jsonHashMap, webViewHeaders, webView, true);
    }

    /**
     * For GET, the map received here is passed as the headers argument, and no form parameters are
     * sent.
     */
    @Override
    public String onRequestGetUrl(Context context, String url, HashMap<String, String> jsonHashMap, WebRequestParams webView) {
        return sendHttpRequest(url, null, jsonHashMap, webView, false);
    }

    @Override
    public void onWebViewLoadUrl(Context context, WebView webView, String url) {
        Debug.d("tag", "requestUrl==" + url);
    }

    /**
     * Logs only when there is an event id and at least one parameter. Events with a null or empty
     * map are dropped.
     */
    @Override
    public void onWebViewEvent(Context context, String eventId, HashMap<String, String> params) {
        if (!TextUtils.isEmpty(eventId) && params != null && params.size() > 0) {
            AnalyticsAgent.logEvent(eventId, EventType.ACTION, params);
        }
    }

    @Override
    public void onOpenApp(Context context, String appUrl, String appId, int callType, WebViewListener.ResultCallback bVar) {

    }

    @Override
    public void onInterceptUrl(Context context, boolean isNeedInterception, String title, String url, UrlInterceptionHandler interceptionHandler) {

    }

    /**
     * Downloads asynchronously into cachePath. Only completion and error reach the caller's
     * callback; start and progress are ignored.
     */
    @Override
    public void onDownloadFile(Context context, String toUrl, String cachePath, WebViewListener.DownloadCallback aVar) {
        HttpRequestUtil.getInstance().getAsync(toUrl, new FileDownloadCallback(cachePath) {
            @Override
            public void onFinish(long byteReady, long currentSpeed, long totalSpeed) {
                aVar.onSuccess();
            }

            @Override
            public void onStart(long contentLength, long startPosition) {

            }

            @Override
            public void onProgress(long currentRead, long contentRange, long contentLength) {

            }

            @Override
            public void onError(HttpRequest request, int statusCode, Exception exception) {
                aVar.onFailure();
            }
        });
    }

    @Override
    public void onHeaderInterceptionChanged(Context context, boolean isNeedInterception) {

    }

    @Override
    public void onNeedInterceptionChanged(Context context, boolean isNeedInterception) {

    }

    /**
     * Each launcher starts its screen with its own request code and then applies the bottom-in
     * transition after the start call.
     */
    private void openAlbum(Activity activity) {
        final AlbumExtra mAlbumExtra = new AlbumExtra();
        mAlbumExtra.mFrom = 5;
        AlbumModuleBridge.startAlbumWithExtraRange(activity, mAlbumExtra, 1281, 134217728);
        ActivityTransitions.transitionInBottom(activity);
    }

    private void openCamera(Activity activity) {
        final CameraExtra mCameraExtra = new CameraExtra();
        mCameraExtra.mWhat = 8;
        AppModuleBridge.startCamera(activity, mCameraExtra, false, 1282);
        ActivityTransitions.transitionInBottom(activity);
    }

    private void openBagPage(Activity activity, H5Param h5Param) {
        SelfieBridge.startBagDetail(activity, h5Param, 1283);
        ActivityTransitions.transitionInBottom(activity);
    }

    /**
     * Adds app, SDK and device fields to params in place, overwriting entries that have the same
     * keys. Client id, sdk version, os type and device name are always written. Every other field
     * is written only when its value is non-empty, so its key is otherwise absent. params must be
     * non-null.
     */
    private static void addCommonParams(HashMap<String, String> params) {
        params.put(KEY_CLIENT_ID, CLIENT_ID);

        final String version = String.valueOf(AppVersionUtil.getVersionCode());
        if (!TextUtils.isEmpty(version)) {
            params.put(KEY_VERSION, version);
        }

        params.put(KEY_SDK_VERSION, SDK_VERSION);

        final String gid = Teemo.getGid();
        if (!TextUtils.isEmpty(gid)) {
            params.put(KEY_GLOBAL_ID, gid);
        }

        final String iccid = DeviceUtils.getIccid(BaseApplication.getApplication(), "");

        if (!TextUtils.isEmpty(iccid)) {
            params.put(KEY_SIM_ICCID, iccid);
        }

        final String imei = DensityUtil.getImei();

        if (!TextUtils.isEmpty(imei)) {
            params.put(KEY_PHONE_IMEI, imei);
        }

        final String mac = DeviceUtils.getMacAddress(BaseApplication.getApplication());
        if (!TextUtils.isEmpty(mac)) {
            params.put(KEY_MAC, mac);
        }

        final String language = LocaleUtil.getLanguage();
        if (!TextUtils.isEmpty(language)) {
            params.put(KEY_LANGUAGE, language);
        }

        final String os = DensityUtil.getOsVersion();
        if (!TextUtils.isEmpty(os)) {
            params.put(KEY_OS, os);
        }

        params.put(KEY_OS_TYPE, OS_TYPE);

        final String model = DensityUtil.getModel();
        if (!TextUtils.isEmpty(model)) {
            params.put(KEY_MODEL, model);
        }

        final String netWork = NetworkUtil.getNetworkTypeName(BaseApplication.getApplication());
        if (!TextUtils.isEmpty(netWork)) {
            params.put(KEY_NET_WORK, netWork);
        }
        final String channelId = AppConfig.getChannelId();
        if (!TextUtils.isEmpty(channelId)) {
            params.put(KEY_CHANNEL_ID, channelId);
        }

        // The device name is the brand and the model joined by an underscore. It is written even
        // when either part is empty.
        params.put(KEY_DEVICE_NAME, DensityUtil.getBrand() + "_" + Build.MODEL);
    }

    private static String appendParams(String url, HashMap<String, String> params) {
        if (params != null) {
            StringBuffer sb = new StringBuffer(url);
            Set<Map.Entry<String, String>> entrys = params.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
                    continue;
                }

                if (sb.indexOf("?") < 0) {
                    sb.append("?");
                    sb.append(URLEncoder.encode(entry.getKey()))
                            .append("=")
                            .append(URLEncoder.encode(entry.getValue()));
                } else {
                    sb.append("&");
                    sb.append(URLEncoder.encode(entry.getKey()))
                            .append("=")
                            .append(URLEncoder.encode(entry.getValue()));
                }
            }
            url = sb.toString();
        }

        return url;
    }

    /**
     * Builds and runs one request and returns its body, or null when execution throws or the body
     * is empty. isPost only selects the signing path. Form parameters are added whenever params
     * has entries.
     */
    private static String sendHttpRequest(String url, HashMap<String, String> params, HashMap<String, String> webViewHeaders, WebRequestParams webView, boolean isPost) {
        String resultStr = null;

        boolean isUseSign = false;
        // When webView is null, nothing is signed and no event listener is set. Otherwise needSign
        // is read, and a listener that forwards to webView.listener is set on the shared client
        // before the request runs.
        if (webView != null) {
            isUseSign = webView.needSign;
            HttpEventListener mHttpEventListener = new HttpEventListener();
            mHttpEventListener.setCallback(webView.listener);

            GraceHttpClient.getInstance().setEventListener(mHttpEventListener);
        }

        String token = null;
        // Null values are replaced in place with empty strings, so every form parameter later
        // added has a value.
        if (params != null && !params.isEmpty()) {
            Set<Map.Entry<String, String>> entrys = params.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                if (entry.getValue() == null) {
                    entry.setValue("");
                }
            }
        }

        HttpRequest httpRequest = new HttpRequest();
        // Every header is copied onto the request. The value of an "Access-Token" header also
        // becomes the token used for signing.
        if (webViewHeaders != null && !webViewHeaders.isEmpty()) {
            Set<Map.Entry<String, String>> entrys = webViewHeaders.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                String strKey = entry.getKey();
                String strVal = entry.getValue();
                if ("Access-Token".equals(strKey)) {
                    token = strVal;
                }
                httpRequest.addHeader(strKey, strVal);
            }
        }

        // If the page supplied no token, the user's access token is fetched and sent as the
        // "Access-Token" header when it is non-empty.
        if (isUseSign) {
            if (TextUtils.isEmpty(token)) {
                token = UserCenterBridge.getAccessToken();
                if (!TextUtils.isEmpty(token)) {
                    httpRequest.addHeader("Access-Token", token);
                }
            }
            // The common fields are added to webView.params, or to a new map when that is null.
            // POST calls RequestSignUtil.signParams with url, token and the form parameters. GET
            // builds its query from webView.url, not from the url argument, plus the common
            // fields, and the signed result replaces url.
            HashMap<String, String> mapParams = webView.params != null ? webView.params : new HashMap<String, String>(16);
            addCommonParams(mapParams);
            if (isPost) {
                RequestSignUtil.signParams(url, token, params);
            } else {
                String reqUrl = appendParams(webView.url, mapParams);
                url = RequestSignUtil.signUrl(reqUrl, token, mapParams);
            }
        }

        httpRequest.setUrl(url);
        if (params != null && !params.isEmpty()) {
            Set<Map.Entry<String, String>> entrys = params.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                httpRequest.addFormParam(entry.getKey(), entry.getValue());
            }
        }

        // Any exception from executing the request or reading the body leaves resultStr null.
        try {
            resultStr = GraceHttpClient.getInstance().execute(httpRequest).getBodyString();
        } catch (Exception e) {
            // 请求失败时返回 null
        }

        // An empty body is turned into null, so callers see a single value for "no result".
        if (TextUtils.isEmpty(resultStr)) {
            resultStr = null;
        }
        return resultStr;
    }
}
