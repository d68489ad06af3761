/*
 * Starts report fetches and deletions and reports each outcome to the ReportHistoryView as a
 * boolean. There are two paths. loadReport and deleteReport call SkinDetectorApi directly.
 * startFetchReport and startDeleteReport pass url, header and body JSON to
 * MTSeineSceneDetectorService and get the reply back as a local broadcast, but only if the
 * constructor registered the receiver in USB connect mode. A fetched report is handled in one of
 * two ways: a non-final one is stored as a temporary result, while the final one becomes the
 * current result, gets the native skin result as extended data and is written to the report JSON
 * file.
 */
package com.renvozo.makeupassistant.skindetector.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.AppVersionUtil;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupassistant.AssistantHomePresenter;
import com.renvozo.makeupassistant.analysis.ReportFiles;
import com.renvozo.makeupassistant.bean.result.AssistantAnalysisResult;
import com.renvozo.makeupassistant.cache.AssistantAnalysisManager;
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
import com.renvozo.makeupcore.util.GsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SkinDetectorReportHistoryPresenter extends BasePresenter<ReportHistoryContract.ReportHistoryView> {
    /**
     * Set only when the constructor registers it; unregisterReceiver3 drops the registration.
     */
    private LocalBroadcastReceiver localReceiver;


    /**
     * Handles replies broadcast by the service. It tells fetch from delete by URL: a fetch URL
     * carries a query after the get_report path, so it is matched with indexOf, while a delete URL
     * must equal the delete endpoint exactly.
     */
    public class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //已进入到此页面记录并解析返回的报告加载结果来更新当前布局
            AssistantAnalysisResult report = null;

            String url = intent.getStringExtra("url");

            // Replies for any other endpoint are ignored.
            if (url.indexOf(SkinDetectorApi.getApiBaseUrl().append("skin/get_report.json").toString()) < 0
                    && !SkinDetectorApi.getApiBaseUrl().append("skin/delete_history.json").toString().equals(url)) {
                return;
            }
            boolean result = intent.getBooleanExtra("result", false);
            Debug.debug("SkinDetectorTag", "报告请求结果 ：" + result);
            ReportHistoryContract.ReportHistoryView view = getView();
            // A reply that arrives after the view is detached is logged and dropped.
            if (view == null) {
                return;
            }
            if (result) {
                // content holds the raw reply body JSON.
                String content = intent.getStringExtra("content");
                if (url.indexOf(SkinDetectorApi.getApiBaseUrl().append("skin/get_report.json").toString()) >= 0) {
                    try {
                        JSONObject jsonData = new JSONObject(content);
                        // The report is taken as a string under "response" and mapped by Gson. A
                        // JSON error is caught and leaves report null, which is reported as
                        // failure below.
                        String three_point_data = jsonData.getString("response");
                        Debug.debug("SkinDetectorTag", "response=" + three_point_data);
                        report = GsonUtils.fromJson(three_point_data, AssistantAnalysisResult.class);
                        if (report != null) {
                            Debug.debug("SkinDetectorTag", " report_id=" + report.getReport_id());
                            Debug.debug("SkinDetectorTag", " create_time=" + report.getCreate_time());
                            Debug.debug("SkinDetectorTag", " three_point_data=" + report.getThree_point_report());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (report != null) {
                        // A fetch made with report id 0 has "report_id=0" in its URL and is
                        // handled like loadReport with isLast true: saved as the current result,
                        // extended data parsed, the native skin result set and the current result
                        // written to ReportFiles. Any other id is stored only as a temporary
                        // result.
                        if (url.indexOf("report_id=0") == -1) {
                            AssistantAnalysisManager.getInstance().saveTempAnalysisResult(report, AssistantHomePresenter.CallType.Others);
                            AssistantAnalysisManager.getInstance().parseExtendData(report);
                        } else {
                            AssistantAnalysisManager.getInstance().saveAnalysisResult(report);
                            AssistantAnalysisManager.getInstance().parseExtendData(AssistantAnalysisManager.getInstance().getCurrentAssistantResult());
                            AssistantAnalysisManager.getInstance().setExtendSkinResult(AssistantAnalysisManager.getInstance().getSkinNativeResult());
                            AssistantAnalysisResult reportResult = AssistantAnalysisManager.getInstance().getCurrentAssistantResult();
                            // The file is written only when a current result exists after saving.
                            if (reportResult != null) {
                                String reportJsonPath = ReportFiles.reportJsonPath();
                                ReportFiles.saveObject(GsonUtils.toJsonString(reportResult), reportJsonPath);
                            }
                        }
                        view.showReportResult(true);

                    } else {

                        view.showReportResult(false);
                    }
                } else if (SkinDetectorApi.getApiBaseUrl().append("skin/delete_history.json").toString().equals(url)) {
                    JSONObject jsonData;
                    BaseRequestMessageBean basebean = null;
                    try {
                        jsonData = new JSONObject(content);
                        String meta_data = jsonData.getString("meta");
                        Debug.debug("SkinDetectorTag", " meta_data=" + meta_data);
                        basebean = GsonUtils.fromJson(meta_data, BaseRequestMessageBean.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (basebean != null) {
                        // Only a meta code of 0 counts as deleted. A meta block that is missing or
                        // cannot be parsed leaves basebean null and reports failure.
                        if (basebean.getCode() == 0) {
                            view.showDeleteResult(true);
                        } else {
                            view.showDeleteResult(false);
                        }
                    } else {

                        view.showDeleteResult(false);
                    }

                }
            } else {

                // For a failed request, the same URL tests decide which callback receives false.
                if (SkinDetectorApi.getApiBaseUrl().append("skin/delete_history.json").toString().equals(url)) {
                    view.showDeleteResult(false);
                } else if (url.indexOf(SkinDetectorApi.getApiBaseUrl().append("skin/get_report.json").toString()) >= 0) {
                    view.showReportResult(false);
                }
            }
        }
    }

    /**
     * Registers the receiver on the application's LocalBroadcastManager only when
     * SkinDetectorPrefs reports USB connect mode. Otherwise service replies are never received,
     * and only loadReport and deleteReport report results.
     */
    public SkinDetectorReportHistoryPresenter(ReportHistoryContract.ReportHistoryView view) {
        super(view);
        boolean is_usb_connect_mode = SkinDetectorPrefs.isUsbConnectMode();
        if (is_usb_connect_mode) {
            localReceiver = new LocalBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("meitu.seine.REQUEST_RESULTS");
            LocalBroadcastManager.getInstance(BaseApplication.getApplication()).registerReceiver(localReceiver, intentFilter);
        }
    }

    /**
     * Does nothing when the constructor registered no receiver. The field is not cleared
     * afterwards.
     */
    public void unregisterReceiver3() {
        if (localReceiver != null) {
            LocalBroadcastManager.getInstance(BaseApplication.getApplication()).unregisterReceiver(localReceiver);
        }
    }


    /**
     * Sends a delete through the service. The app version and access token go into a header map
     * and the report id into a body map, each serialized to a JSON string extra. If serializing
     * fails, it is logged and that extra is left out, and the service still starts. The outcome
     * reaches the view only through LocalBroadcastReceiver.
     */
    public void startDeleteReport(Context context, String reportId) {

        Map<String, String> extraMap = new HashMap<>(1);
        String appName = String.valueOf(AppVersionUtil.getVersionName());
        // Empty values are left out of the header map instead of being sent as empty headers.
        if (!TextUtils.isEmpty(appName)) {
            extraMap.put("app-version", appName);
        }
        String token = AccountUtils.getAccessToken();
        if (!TextUtils.isEmpty(token)) {
            extraMap.put("X-Access-Token", token);
        }

        UrlParams params = new UrlParams();
        params.put("report_id", reportId);

        String url = SkinDetectorApi.getApiBaseUrl().append("skin/delete_history.json").toString();

        Intent serviceIntent = new Intent(context, MTSeineSceneDetectorService.class);
        serviceIntent.putExtra("url",
                url);
        try {
            serviceIntent.putExtra("head",
                    JsonUtils.toJson(extraMap).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            serviceIntent.putExtra("body", JsonUtils.toJson(params.toMap()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        context.startService(serviceIntent);

    }

    /**
     * Like startDeleteReport but with no body. The report id is appended to the URL query, and the
     * user id is added as an X-Member-Id header when it is not empty. Id 0 yields the report_id=0
     * URL that the receiver treats as the final report.
     */
    public void startFetchReport(Context context, String reportId, String userId) {

        Map<String, String> extraMap = new HashMap<>(1);

        String appName = String.valueOf(AppVersionUtil.getVersionName());
        if (!TextUtils.isEmpty(appName)) {
            extraMap.put("app-version", appName);
        }
        String token = AccountUtils.getAccessToken();
        if (!TextUtils.isEmpty(token)) {
            extraMap.put("X-Access-Token", token);
        }

        if (!TextUtils.isEmpty(userId)) {
            extraMap.put("X-Member-Id", userId);
        }
        String url = SkinDetectorApi.getApiBaseUrl().append("skin/get_report.json").toString()
                + "?report_id=" + reportId;

        Intent serviceIntent = new Intent(context, MTSeineSceneDetectorService.class);
        serviceIntent.putExtra("url",
                url);
        try {
            serviceIntent.putExtra("head",
                    JsonUtils.toJson(extraMap).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        context.startService(serviceIntent);
    }


    /**
     * Deletes through SkinDetectorApi directly. Only HTTP 200 in onSuccess reports true; any other
     * code, onError or onApiError reports false. The response data is not read.
     */
    public void deleteReport(String reportId) {
        SkinDetectorApi api = new SkinDetectorApi();
        api.deleteReportHistory(new ApiResponseHandler<BaseResponse<AssistantAnalysisResult>>() {
            @Override
            public void onSuccess(int responseCode, @NonNull BaseResponse<AssistantAnalysisResult> result) {
                super.onSuccess(responseCode, result);
                ReportHistoryContract.ReportHistoryView view = getView();
                if (view != null) {
                    if (responseCode == 200) {
                        view.showDeleteResult(true);
                    } else {
                        view.showDeleteResult(false);
                    }
                }
            }

            @Override
            public void onError(int responseCode, String errorMsg) {
                super.onError(responseCode, errorMsg);
                ReportHistoryContract.ReportHistoryView view = getView();
                if (view != null) {
                    Debug.error("SkinDetectorTag", "删除报告失败--postAPIError ：" + errorMsg);
                    view.showDeleteResult(false);
                }
            }

            @Override
            public void onApiError(APIException e) {
                ReportHistoryContract.ReportHistoryView view = getView();
                if (view != null) {
                    view.showDeleteResult(false);
                    Debug.error("SkinDetectorTag", "删除报告失败-- postException：" + e);
                }
            }
        }, reportId);
    }

    /**
     * Fetches a report through SkinDetectorApi. isLast decides whether the data becomes a
     * temporary result or the current result that is also saved to the report JSON file. onSuccess
     * reports true for any response code, and the error paths report false. Nothing is stored when
     * the view is detached, because the storage steps sit inside the view check.
     */
    public void loadReport(String reportId, String userId, final boolean isLast) {
        SkinDetectorApi api = new SkinDetectorApi();
        api.getReport(new ApiResponseHandler<BaseResponse<AssistantAnalysisResult>>() {
            @Override
            public void onSuccess(int responseCode, @NonNull BaseResponse<AssistantAnalysisResult> result) {
                super.onSuccess(responseCode, result);
                ReportHistoryContract.ReportHistoryView view = getView();
                if (view != null) {
                    if (!isLast) {
                        // A non-final report is stored as a temporary result tagged
                        // CallType.Others, and its extended data is parsed.
                        AssistantAnalysisManager.getInstance().saveTempAnalysisResult(result.getData(), AssistantHomePresenter.CallType.Others);
                        AssistantAnalysisManager.getInstance().parseExtendData(result.getData());
                    } else {
                        // A final report is saved as the current result. Extended data is then
                        // parsed from the stored current result, and the native skin result is set
                        // as the extended skin result before the file is written.
                        AssistantAnalysisManager.getInstance().saveAnalysisResult(result.getData());
                        AssistantAnalysisManager.getInstance().parseExtendData(AssistantAnalysisManager.getInstance().getCurrentAssistantResult());
                        AssistantAnalysisManager.getInstance().setExtendSkinResult(AssistantAnalysisManager.getInstance().getSkinNativeResult());
                        Debug.debug("SkinDetectorTag", "报告请求成功--:" + GsonUtils.toJsonString(result));
                        AssistantAnalysisResult reportResult = AssistantAnalysisManager.getInstance().getCurrentAssistantResult();

                        // The report JSON file is written only when a current result exists.
                        if (reportResult != null) {
                            String reportJsonPath = ReportFiles.reportJsonPath();
                            ReportFiles.saveObject(GsonUtils.toJsonString(reportResult), reportJsonPath);
                        }
                    }

                    view.showReportResult(true);
                }
            }

            @Override
            public void onError(int responseCode, String errorMsg) {
                super.onError(responseCode, errorMsg);
                ReportHistoryContract.ReportHistoryView view = getView();
                if (view != null) {
                    Debug.error("SkinDetectorTag", "报告请求失败--postAPIError ：" + errorMsg);
                    view.showReportResult(false);
                }

            }

            @Override
            public void onApiError(APIException e) {
                ReportHistoryContract.ReportHistoryView view = getView();
                if (view != null) {
                    view.showReportResult(false);
                    Debug.error("SkinDetectorTag", "报告请求失败-- postException：" + e);
                }
            }
        }, reportId, userId);

    }
}
