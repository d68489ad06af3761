/*
 * Deletes a recommended skin product on the server and reports the outcome to its view as
 * onEmptyStateChanged, with true for success and false for any failure. deleteRecommend calls
 * SkinDetectorApi directly. sendDeleteRequest instead hands url, header and body extras to
 * MTSeineSceneDetectorService, and the outcome returns as a local broadcast caught by
 * LocalBroadcastReceiver. The constructor registers that receiver only if AP mode is connecting at
 * that moment, and release must be called to unregister it.
 */
package com.renvozo.makeupassistant.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.app.AppVersionUtil;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupassistant.skindetector.net.MTSeineSceneDetectorService;
import com.renvozo.makeupassistant.skindetector.repo.SkinDetectorApi;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.makeupcore.bean.BaseRequestMessageBean;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeupcore.net.APIException;
import com.renvozo.makeupcore.net.ApiResponseHandler;
import com.renvozo.makeupcore.net.BaseResponse;
import com.renvozo.makeupcore.net.UrlParams;
import com.renvozo.makeupcore.util.JsonUtils;
import com.renvozo.makeupcore.util.JsonBeanUtils;
import com.renvozo.seine.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SkinReportSuggestionPresenter extends BasePresenter<ReportListeners.EmptyStateListener> {

    /**
     * Stays null unless AP mode was connecting when the presenter was built.
     */
    private LocalBroadcastReceiver receiver;

    public SkinReportSuggestionPresenter(ReportListeners.EmptyStateListener view) {
        super(view);
        registerReceiver();
    }

    //注册广播
    private void registerReceiver() {
        // The mode is read once here, at construction, and not checked again later.
        if (SkinDetectorPrefs.isApModeConnecting()) {
            receiver = new LocalBroadcastReceiver();
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("meitu.seine.REQUEST_RESULTS");
            LocalBroadcastManager.getInstance(BaseApplication.getApplication()).registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * 添加广播接收者
     */
    public class LocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are matched by their "url" extra. Only those whose url equals the delete
            // endpoint, built the same way as in sendDeleteRequest, are handled, and all others
            // are ignored.
            String url = intent.getStringExtra("url");
            String targetUrl = SkinDetectorApi.getApiBaseUrl().append("skin/delete_recommend.json").toString();
            if (targetUrl.equals(url)) {
                // A missing "result" extra defaults to false and counts as a failure.
                boolean result = intent.getBooleanExtra("result", false);
                Logger.log("SkinDetectorTag", "报告请求结果 ：" + result);
                final ReportListeners.EmptyStateListener view = getView();
                if (view != null) {
                    if (result) {
                        String content = intent.getStringExtra("content");
                        BaseRequestMessageBean baseRequestMessageBean = null;
                        try {
                            // The "meta" member of the content JSON is decoded into a
                            // BaseRequestMessageBean. A JSON error leaves the bean null, which
                            // reports a failure, and only a code of 0 counts as success.
                            JSONObject jsonAll = new JSONObject(content);
                            String metaContent = jsonAll.getString("meta");
                            Logger.log("SkinDetectorTag", " meta_data=" + metaContent);
                            baseRequestMessageBean = JsonBeanUtils.fromJson(metaContent, BaseRequestMessageBean.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (baseRequestMessageBean != null) {
                            if (baseRequestMessageBean.getCode() == 0) {
                                view.onEmptyStateChanged(true);
                            } else {
                                view.onEmptyStateChanged(false);
                            }
                        } else {
                            view.onEmptyStateChanged(false);
                        }
                    } else {
                        view.onEmptyStateChanged(false);
                    }
                }
            }
        }
    }

    /**
     * Unregisters the receiver if one was registered; the field itself is not cleared.
     */
    public void release() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(BaseApplication.getApplication()).unregisterReceiver(receiver);
        }
    }

    /**
     * Direct request path. onSuccess reports success only for HTTP status 200, and onError and
     * onApiError both report failure. A null view means no callback is made.
     */
    public void deleteRecommend(int id, int reason) {
        SkinDetectorApi api = new SkinDetectorApi();
        api.deleteRecommend(new ApiResponseHandler<BaseResponse<BaseRequestMessageBean>>() {

            @Override
            public void onSuccess(int statusCode, @NonNull BaseResponse<BaseRequestMessageBean> response) {
                super.onSuccess(statusCode, response);
                final ReportListeners.EmptyStateListener view = getView();
                if (view != null) {
                    if (statusCode == 200) {
                        view.onEmptyStateChanged(true);
                    } else {
                        view.onEmptyStateChanged(false);
                    }
                }
            }

            @Override
            public void onError(int statusCode, String msg) {
                super.onError(statusCode, msg);
                final ReportListeners.EmptyStateListener view = getView();
                if (view != null) {
                    Logger.error("SkinDetectorTag", "删除推荐商品失败--postAPIError ：" + msg);
                    view.onEmptyStateChanged(false);
                }
            }

            @Override
            public void onApiError(APIException e) {
                final ReportListeners.EmptyStateListener view = getView();
                if (view != null) {
                    view.onEmptyStateChanged(false);
                    Logger.error("SkinDetectorTag", "删除推荐商品失败-- postException：" + e);
                }
            }
        }, id, reason);
    }

    // The request is run by MTSeineSceneDetectorService; its result arrives through LocalBroadcastReceiver.
    public void sendDeleteRequest(Context context, int id, int reason) {
        // The app-version and X-Access-Token headers are added only when their values are
        // non-empty.
        Map<String, String> head = new HashMap<>(1);
        String appVersionName = String.valueOf(AppVersionUtil.getVersionName());
        if (!TextUtils.isEmpty(appVersionName)) {
            head.put("app-version", appVersionName);
        }
        String accessToken = AccountUtils.getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            head.put("X-Access-Token", accessToken);
        }
        // The body carries the product id and the reason as reason_id.
        UrlParams params = new UrlParams();
        params.put("id", id);
        params.put("reason_id", reason);
        String urlPath = SkinDetectorApi.getApiBaseUrl().append("skin/delete_recommend.json").toString();
        Intent intent = new Intent(context, MTSeineSceneDetectorService.class);
        intent.putExtra("url", urlPath);
        // Header and body are serialized in separate try blocks, so a failure in one still lets
        // the other be attached, and the service starts either way.
        try {
            JSONObject headJson = JsonUtils.toJson(head);
            intent.putExtra("head", headJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject params_encrypt = JsonUtils.toJson(params.toMap());
            intent.putExtra("body", params_encrypt.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns right after starting the service; the outcome arrives later through the
        // receiver.
        context.startService(intent);
    }

}
