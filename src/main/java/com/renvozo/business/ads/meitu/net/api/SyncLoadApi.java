package com.renvozo.business.ads.meitu.net.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.business.ads.core.agent.ApiLoadCallback;
import com.renvozo.business.ads.core.bean.ApiBaseBean;
import com.renvozo.business.ads.core.bean.SyncLoadApiBean;
import com.renvozo.business.ads.core.dsp.DspRequest;
import com.renvozo.business.ads.meitu.MtbAdSetting;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.asyn.AsyncExecutor;
import com.renvozo.grace.http.HttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks the ad server for the ad of one position ("sync load"): a GET of /ad/sync_load on the ad host
 * with the position, page, sale type and config key; the answer is a SyncLoadApiBean. The request
 * runs in the background, the callback on the main thread.
 */
public class SyncLoadApi {

    public static final String PATH = "/ad/sync_load";
    private static final String TAG = "SyncLoadApi";

    /**
     * Failure codes: no answer, an answer that is no ad bean, or the server's own error code.
     */
    public static final int FAIL_NETWORK = -1000;
    public static final int FAIL_PARSE = -200;

    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void request(final DspRequest request, final String configKey, final ApiLoadCallback<SyncLoadApiBean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        if (request != null) {
            params.put("ad_position_id", request.getAdPositionId());
            params.put("page_id", request.getPageId());
            params.put("sale_type", request.getSaleType());
        }
        params.put("config_key", configKey);
        get(PATH, params, SyncLoadApiBean.class, callback);
    }

    /**
     * GETs the path on the ad host with the non-empty params and parses the answer as the given
     * bean; an answer with an error code counts as a failure.
     */
    static <T extends ApiBaseBean> void get(final String path, final Map<String, String> params, final Class<T> type,
                                            final ApiLoadCallback<T> callback) {
        AsyncExecutor.execute(TAG, new Runnable() {
            @Override
            public void run() {
                T bean = null;
                int failCode = 0;
                Exception failure = null;
                try {
                    HttpRequest httpRequest = new HttpRequest();
                    String[] hosts = MtbAdSetting.getInstance().getBusinessHosts();
                    httpRequest.setUrl(hosts[hosts.length - 1] + path);
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        addParam(httpRequest, param.getKey(), param.getValue());
                    }
                    HttpResponse response = HttpClient.getInstance().execute(httpRequest);
                    String body = response == null ? null : response.getBodyString();
                    if (response == null || response.getStatusCode() != 200 || TextUtils.isEmpty(body)) {
                        failCode = FAIL_NETWORK;
                        failure = new Exception("no ad answer: " + (response == null ? "none" : response.getStatusCode()));
                    } else {
                        bean = GSON.fromJson(body, type);
                        if (bean == null) {
                            failCode = FAIL_PARSE;
                            failure = new Exception("empty ad answer");
                        } else if (bean.error_code != 0) {
                            failCode = bean.error_code;
                            failure = new Exception(String.valueOf(bean.msg));
                            bean = null;
                        }
                    }
                } catch (Exception e) {
                    failCode = e instanceof com.google.gson.JsonSyntaxException ? FAIL_PARSE : FAIL_NETWORK;
                    failure = e;
                    if (LogUtils.DEBUG) {
                        LogUtils.d(TAG, "request failed: " + e);
                    }
                }
                final T result = bean;
                final int code = failCode;
                final Exception error = failure;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(code, error);
                        }
                    }
                });
            }
        });
    }

    private static void addParam(HttpRequest request, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            request.addQueryParam(key, value);
        }
    }
}
