/*
 * Drives analysis and report fetching for a scene on behalf of the detecting view. analyzeScene
 * runs the SDK analysis on a background task and reports back through onAnalysisResult. The view
 * then calls either startDetectorService, whose answer arrives as a local broadcast matched by
 * URL, or requestReport, which calls the API directly. Both paths store the report in
 * SkinDetectorSession and end in onReportResult. The receiver is registered when the presenter is
 * built and must be removed with unregister.
 */
package com.renvozo.makeupassistant.skindetector.detecting;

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
import com.renvozo.makeupassistant.skindetector.analysis.AnalysisResults;
import com.renvozo.makeupassistant.skindetector.analysis.DetectorResultApplier;
import com.renvozo.makeupassistant.skindetector.analysis.SkinSceneAnalyzer;
import com.renvozo.makeupassistant.skindetector.detecting.scene.DetectingScene;
import com.renvozo.makeupassistant.skindetector.net.MTSeineSceneDetectorService;
import com.renvozo.makeupassistant.skindetector.repo.SkinDetectorApi;
import com.renvozo.makeupassistant.skindetector.repo.SkinDetectorSession;
import com.renvozo.makeupassistant.skindetector.repo.data.SceneDetectorReportWrapBean;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeupcore.net.APIException;
import com.renvozo.makeupcore.net.ApiResponseHandler;
import com.renvozo.makeupcore.net.BaseResponse;
import com.renvozo.makeupcore.net.CommonParamsBuilder;
import com.renvozo.makeupcore.net.UrlParams;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.BoxingUtil;
import com.renvozo.makeupcore.util.JsonUtils;
import com.renvozo.makeupcore.util.GsonUtils;
import com.renvozo.makeupcore.util.WeakAsyncTask;
import com.renvozo.seine.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneDetectingPresenter extends BasePresenter<DetectingContract.DetectingView> {
    /**
     * Registered in the constructor, so the presenter listens for service results from creation
     * until unregister is called.
     */
    private LocalBroadcastReceiver receiver = new LocalBroadcastReceiver();

    SceneDetectingPresenter(DetectingContract.DetectingView view) {
        super(view);
        IntentFilter filter = new IntentFilter();
        filter.addAction("meitu.seine.REQUEST_RESULTS");
        // Uses the application's local broadcast manager, so only broadcasts sent inside this app
        // reach the receiver.
        LocalBroadcastManager.getInstance(BaseApplication.getApplication()).registerReceiver(receiver, filter);
    }

    /**
     * Needs to run when the view is destroyed; otherwise the application-wide broadcast manager
     * keeps holding the receiver and this presenter.
     */
    public void unregister() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(BaseApplication.getApplication()).unregisterReceiver(receiver);
        }
    }

    /**
     * Packs the session params as JSON under "data" and the scene key under "scenes", then passes
     * URL, headers and body as JSON strings to MTSeineSceneDetectorService. The result returns
     * through LocalBroadcastReceiver, matched by the same URL.
     */
    public void startDetectorService(Context context, String shareUrl) {
        String data = GsonUtils.toJson(SkinDetectorSession.getInstance().getParams());
        DetectingScene detectingScene = SkinDetectorSession.getInstance().getScene();
        UrlParams params = new UrlParams();
        params.put("data", data);
        params.put("scenes", detectingScene.getKey());
        String accessToken = AccountUtils.getAccessToken();
        // Called for its effect on params, since the builder's result is not kept.
        new CommonParamsBuilder(params).addSoftId().addLang().addCountryCode().addVersion();
        Map<String, String> header = new HashMap<>(1);
        String version = String.valueOf(AppVersionUtil.getAppVersion());
        // Each header is added only when its value is non-empty; without a token the request
        // carries no X-Access-Token.
        if (!TextUtils.isEmpty(version)) {
            header.put("app-version", version);
        }
        if (!TextUtils.isEmpty(accessToken)) {
            header.put("X-Access-Token", accessToken);
        }
        String actionUrl = SkinDetectorApi.getApiBaseUrl().append("skin/scenes.json").toString();
        Intent intent = new Intent(context, MTSeineSceneDetectorService.class);
        intent.putExtra("url", actionUrl);
        try {
            intent.putExtra("head", JsonUtils.toJsonObject(header).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed conversion is only logged, leaving that extra absent while the service is still
        // started.
        try {
            intent.putExtra("body", JsonUtils.toJsonObject(params.toMap()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        context.startService(intent);
    }

    public void analyzeScene(DetectingScene scene) {
        // The task runs on the shared AsyncRunner executor and reaches this presenter through
        // WeakAsyncTask's target callbacks.
        new DetectionTask(this).executeOnExecutor(AsyncRunner.getExecutor(), scene);
    }

    /**
     * This is the direct path used outside USB mode. Each outcome is reported to the view if it is
     * still attached, and success needs both the data and its report to be non-null.
     */
    public void requestReport(String shareUrl) {
        new SkinDetectorApi().requestScenes(new ApiResponseHandler<BaseResponse<SceneDetectorReportWrapBean>>() {
            @Override
            public void onSuccess(int statusCode, @NonNull BaseResponse<SceneDetectorReportWrapBean> response) {
                super.onSuccess(statusCode, response);
                DetectingContract.DetectingView view = getView();
                if (view != null) {
                    Logger.log("SkinDetectorTag", "报告请求成功--:" + GsonUtils.toJson(response));
                    SceneDetectorReportWrapBean bean = response.getData();
                    // A response with no data or no report counts as failure, even on a success
                    // status.
                    if (response.getData() != null &&
                            response.getData().getReport() != null) {
                        SkinDetectorSession.getInstance().setReport(bean.getReport());
                        view.onReportResult(true);
                    } else {
                        view.onReportResult(false);
                    }
                }
            }

            @Override
            public void onError(int errorType, String errorMsg) {
                super.onError(errorType, errorMsg);
                DetectingContract.DetectingView view = getView();
                if (view != null) {
                    Logger.error("SkinDetectorTag", "报告请求失败--postAPIError ：" + errorMsg);
                    view.onReportResult(false);
                }
            }

            @Override
            public void onApiError(APIException e) {
                DetectingContract.DetectingView view = getView();
                if (view != null) {
                    view.onReportResult(false);
                    Logger.error("SkinDetectorTag", "报告请求失败-- postException：" + e);
                }
            }
        });
    }

    /**
     * 肤质检测异步任务
     */
    private static class DetectionTask extends WeakAsyncTask<SceneDetectingPresenter, DetectingScene, Void, Boolean> {

        DetectionTask(SceneDetectingPresenter presenter) {
            super(presenter);
        }

        @Override
        protected Boolean doInBackground(DetectingScene... params) {
            // With no scene passed the task fails at once.
            if (params == null || params.length <= 0) {
                return false;
            }
            DetectingScene scene = params[0];
            boolean success;
            try {
                long current = System.currentTimeMillis();
                // Results are saved only when ready, and readiness is also the task result, so an
                // unready result and an exception both count as failure.
                AnalysisResults results = SkinSceneAnalyzer.analyzeScene(scene);
                if (results.isReady()) {
                    DetectorResultApplier.saveSceneResults(scene, results);
                }
                Logger.log("SkinDetectorTag", "SDK分析结束，耗时:" + (System.currentTimeMillis() - current));
                success = results.isReady();
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
            return success;
        }

        @Override
        protected void onTargetPreExecute(SceneDetectingPresenter presenter) {
            super.onTargetPreExecute(presenter);
            DetectingContract.DetectingView view = presenter.getView();
            if (view != null) {
                view.onUploadStarted();
            }
        }

        @Override
        protected void onTargetPostExecute(@NonNull SceneDetectingPresenter presenter, Boolean result) {
            // A null result is treated as failure.
            boolean success = BoxingUtil.booleanOrFalse(result);
            DetectingContract.DetectingView view = presenter.getView();
            if (view != null) {
                view.onAnalysisResult(success);
            }
        }
    }

    /**
     * An inner class so it can reach this presenter's view when a result arrives.
     */
    public class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionUrl = SkinDetectorApi.getApiBaseUrl()
                    .append("skin/scenes.json")
                    .toString();
            // Only broadcasts whose "url" extra equals the scenes endpoint are handled; others are
            // ignored without telling the view.
            if (actionUrl.equals(intent.getStringExtra("url"))) {
                boolean result = intent.getBooleanExtra("result", false);
                Logger.log("SkinDetectorTag", "广播报告请求结果 ：" + result);
                DetectingContract.DetectingView view = SceneDetectingPresenter.this.getView();
                if (view != null) {
                    if (result) {
                        String content = (intent.getStringExtra("content"));

                        SceneDetectorReportWrapBean bean = null;
                        try {
                            // The content is read as JSON whose "response" string holds the
                            // wrapped report; a parse error leaves bean null, which is reported as
                            // failure.
                            bean = GsonUtils.fromJson(new JSONObject(content).getString("response"), SceneDetectorReportWrapBean.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (bean != null &&
                                bean.getReport() != null) {
                            SkinDetectorSession.getInstance().setReport(bean.getReport());
                            view.onReportResult(true);
                        } else {
                            view.onReportResult(false);
                        }
                    } else {
                        view.onReportResult(false);
                    }
                }
            }
        }
    }
}
