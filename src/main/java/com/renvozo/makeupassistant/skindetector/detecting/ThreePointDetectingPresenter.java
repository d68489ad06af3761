/*
 * Runs the three-point skin detection flow for a DetectingView: saving captured images, analyzing
 * face scenes in the background, and fetching or uploading the report. startDetecting saves the
 * images and reports whether detection can go on. startAnalysis starts an AnalysisTask per scene,
 * and each outcome goes into statusMap through updateStatus, which tells the view once forehead,
 * nose and face have all finished. Reports come either directly from SkinDetectorApi or, in USB
 * connect mode, from a started service whose result broadcast LocalBroadcastReceiver saves.
 * release should be called when the view goes away, to unregister the receiver and cancel delayed
 * callbacks.
 */
package com.renvozo.makeupassistant.skindetector.detecting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.app.AppVersionUtil;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupassistant.analysis.ReportFiles;
import com.renvozo.makeupassistant.bean.result.AssistantAnalysisResult;
import com.renvozo.makeupassistant.cache.AssistantAnalysisManager;
import com.renvozo.makeupassistant.skindetector.analysis.AnalysisResults;
import com.renvozo.makeupassistant.skindetector.analysis.DetectorResultApplier;
import com.renvozo.makeupassistant.skindetector.analysis.SkinSceneAnalyzer;
import com.renvozo.makeupassistant.skindetector.detecting.save.ImageSaver;
import com.renvozo.makeupassistant.skindetector.detecting.scene.DetectingScene;
import com.renvozo.makeupassistant.skindetector.net.MTSeineSceneDetectorService;
import com.renvozo.makeupassistant.skindetector.repo.SkinDetectorApi;
import com.renvozo.makeupassistant.skindetector.repo.ThreePointDetectorCache;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.makeupcore.bean.BaseRequestMessageBean;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeupcore.net.APIException;
import com.renvozo.makeupcore.net.ApiResponseHandler;
import com.renvozo.makeupcore.net.BaseResponse;
import com.renvozo.makeupcore.net.CommonParamsBuilder;
import com.renvozo.makeupcore.net.UrlParams;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.JsonUtils;
import com.renvozo.makeupcore.util.GsonUtils;
import com.renvozo.makeupcore.util.WeakAsyncTask;
import com.renvozo.seine.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreePointDetectingPresenter extends BasePresenter<DetectingContract.DetectingView> {
    /**
     * Latest status per scene; ING marks a scene whose analysis has started but not finished, and
     * a missing entry means it was never started.
     */
    private HashMap<DetectingScene, AnalysisStatusEnum> statusMap;
    /**
     * Used only to post the delayed fast-fail callback, so release can cancel it.
     */
    private ThreePointHandler handler;
    /**
     * Null unless USB connect mode was on at construction.
     */
    private LocalBroadcastReceiver receiver;
    private ImageSaver.SaveListener sceneCallback;

    private enum AnalysisStatusEnum {
        ING,
        SUCCESS,
        FAILURE
    }

    /**
     * Bound to the looper of the thread that builds the presenter; it handles no messages of its
     * own and only runs posted callbacks.
     */
    private static class ThreePointHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Runs one scene's native analysis through the executor and hands the outcome back to the
     * presenter it was built with.
     */
    private static class AnalysisTask extends WeakAsyncTask<ThreePointDetectingPresenter, Void, Void, Boolean> {
        private DetectingScene scene;

        AnalysisTask(ThreePointDetectingPresenter presenter, DetectingScene scene) {
            super(presenter);
            this.scene = scene;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Stays true only when the scene's analysis came back ready; results that are not
            // ready are not saved.
            boolean hasNativeResult = true;
            switch (scene) {
                case FOREHEAD:
                    AnalysisResults results = SkinSceneAnalyzer.analyzeScene(DetectingScene.FOREHEAD);
                    if (results.isReady()) {
                        DetectorResultApplier.saveSceneResults(DetectingScene.FOREHEAD, results);
                    } else {
                        hasNativeResult = false;
                    }
                    Logger.log("SkinDetectorTag", "额头分析结束，分析结果：" + results.isReady());
                    break;
                case NOSE:
                    AnalysisResults results2 = SkinSceneAnalyzer.analyzeScene(DetectingScene.NOSE);
                    if (results2.isReady()) {
                        DetectorResultApplier.saveSceneResults(DetectingScene.NOSE, results2);
                    } else {
                        hasNativeResult = false;
                    }
                    Logger.log("SkinDetectorTag", "鼻翼分析结束，分析结果：" + results2.isReady());
                    break;
                case FACE:
                    AnalysisResults results3 = SkinSceneAnalyzer.analyzeScene(DetectingScene.FACE);
                    if (results3.isReady()) {
                        DetectorResultApplier.saveSceneResults(DetectingScene.FACE, results3);
                    } else {
                        hasNativeResult = false;
                    }
                    Logger.log("SkinDetectorTag", "脸颊分析结束，分析结果：" + results3.isReady());
                    break;
                // The Week scene runs complexion detection instead of scene analysis, and it
                // applies a complexion grade rather than saving scene results.
                case Week:
                    AnalysisResults results4 = SkinSceneAnalyzer.detectComplexion();
                    if (results4.isReady()) {
                        DetectorResultApplier.applyComplexionGrade(results4);
                    } else {
                        hasNativeResult = false;
                    }
                    Logger.log("SkinDetectorTag", "潘通色分析结束，分析结果：" + results4.isReady());
                    break;
            }
            // A scene matched by no case returns true without any analysis.
            return hasNativeResult;
        }

        @Override
        protected void onTargetPostExecute(@NonNull ThreePointDetectingPresenter presenter, Boolean aBoolean) {
            // Hands the outcome to updateStatus, which decides whether the whole analysis is
            // finished.
            presenter.updateStatus(scene, aBoolean);
        }
    }

    ThreePointDetectingPresenter(DetectingContract.DetectingView view) {
        super(view);
        statusMap = new HashMap<>(4);
        handler = new ThreePointHandler();
        // Turns the image-saving outcome into the view's detecting state: true on success, false
        // on failure.
        sceneCallback = new ImageSaver.SaveListener() {
            @Override
            public void onSaveSuccess() {
                DetectingContract.DetectingView view = getMvpView();
                if (view != null) {
                    view.setDetectingState(true);
                }
            }

            @Override
            public void onSaveFailure() {
                DetectingContract.DetectingView view = getMvpView();
                if (view != null) {
                    view.setDetectingState(false);
                }
            }
        };
        // The receiver exists only in USB connect mode, where report results arrive by broadcast
        // from the service started in startReportService; release unregisters it.
        if (SkinDetectorPrefs.isUsbConnectMode()) {
            receiver = new LocalBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("meitu.seine.REQUEST_RESULTS");
            LocalBroadcastManager.getInstance(BaseApplication.getApplication()).registerReceiver(receiver, filter);
        }
    }

    private void updateStatus(DetectingScene scene, boolean success) {
        AnalysisStatusEnum status = success ? AnalysisStatusEnum.SUCCESS : AnalysisStatusEnum.FAILURE;
        statusMap.put(scene, status);

        // Only forehead, nose and face gate the result; a Week status is recorded but not read
        // here.
        AnalysisStatusEnum forehead = statusMap.get(DetectingScene.FOREHEAD);
        AnalysisStatusEnum nose = statusMap.get(DetectingScene.NOSE);
        AnalysisStatusEnum face = statusMap.get(DetectingScene.FACE);
        // All three must be finished (SUCCESS or FAILURE); a missing or ING entry keeps waiting.
        // Example: forehead SUCCESS, nose ING, face SUCCESS sends nothing, and when nose later
        // reports FAILURE the view gets onAnalysisResult(false).
        if ((AnalysisStatusEnum.SUCCESS == forehead || AnalysisStatusEnum.FAILURE == forehead)
                && (AnalysisStatusEnum.SUCCESS == nose || AnalysisStatusEnum.FAILURE == nose)
                && (AnalysisStatusEnum.SUCCESS == face || AnalysisStatusEnum.FAILURE == face)) {
            // True only when all three succeeded; once all three are finished, every later
            // updateStatus call, such as one for Week, reports again.
            boolean hasNativeResult = (AnalysisStatusEnum.SUCCESS == forehead)
                    && (AnalysisStatusEnum.SUCCESS == nose)
                    && (AnalysisStatusEnum.SUCCESS == face);
            DetectingContract.DetectingView view = getMvpView();
            if (view != null) {
                view.onAnalysisResult(hasNativeResult);
            }
        }
    }

    public void release() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(BaseApplication.getApplication()).unregisterReceiver(receiver);
        }
        // Passing null drops every pending callback, including a fast-fail result that has not
        // fired yet.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取三点报告结果的广播分发
     */
    public class LocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for other endpoints, such as the origin image upload, carry a different
            // url and are ignored.
            String url = SkinDetectorApi.getApiBaseUrl().append("skin/detect.json").toString();
            String url_flag = intent.getStringExtra("url");
            if (!url.equals(url_flag)) {
                return;
            }
            // A missing result extra counts as failure.
            boolean ifSuccess = intent.getBooleanExtra("result", false);
            Logger.log("SkinDetectorTag", "报告请求结果 ：" + ifSuccess);
            // With no attached view the broadcast is dropped and nothing is saved.
            DetectingContract.DetectingView view = getMvpView();
            if (view != null) {
                if (ifSuccess) {
                    String content = intent.getStringExtra("content");
                    AssistantAnalysisResult assistantResult1 = null;
                    try {
                        // The content extra is a JSON object whose response field holds the report
                        // as a JSON string, which Gson decodes.
                        JSONObject contentJSON = new JSONObject(content);
                        String resultJSON = contentJSON.getString("response");
                        Logger.log("SkinDetectorTag", "response=" + resultJSON);

                        assistantResult1 = GsonUtils.fromJson(resultJSON, AssistantAnalysisResult.class);
                        if (assistantResult1 != null) {
                            Logger.log("SkinDetectorTag", " report_id=" + assistantResult1.getReport_id());
                            Logger.log("SkinDetectorTag", " three_point_data=" + assistantResult1.getThree_point_report());
                            Logger.log("SkinDetectorTag", " extend_data=" + assistantResult1.getExtend_data());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (assistantResult1 != null) {
                        // Same save sequence as requestAnalysisReport: store the report, copy the
                        // native skin result into the extend result and the feature path into the
                        // report path, then write the current result as JSON to the report file
                        // before telling the view.
                        AssistantAnalysisManager.getInstance().saveAnalysisResult(assistantResult1);
                        AssistantAnalysisManager.getInstance().setExtendSkinResult(AssistantAnalysisManager.getInstance().getSkinNativeResult());
                        AssistantAnalysisManager.getInstance().setReportPath(AssistantAnalysisManager.getInstance().getSkinFeaturePath());

                        AssistantAnalysisResult analysisResult = AssistantAnalysisManager.getInstance().getCurrentAssistantResult();
                        if (analysisResult != null) {
                            String filePath = ReportFiles.reportJsonPath();
                            String reportJson = GsonUtils.toJson(analysisResult);
                            ReportFiles.saveObject(reportJson, filePath);
                        }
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

    /**
     * 请求报告
     */
    public void startReportService(Context context, String report_id) {
        UrlParams urlParams = new UrlParams();

        // The body carries the cached three-point parameters as JSON, plus the extend skin JSON
        // built by AssistantAnalysisManager.
        String three_point_data = GsonUtils.toJson(ThreePointDetectorCache.getInstance().getParams());
        String skin_data = AssistantAnalysisManager.getInstance().buildExtendJson();
        urlParams.put("three_point_data", three_point_data);
        urlParams.put("skin_data", skin_data);

        Logger.log("SkinDetectorTag", " getSceneDetectReportAp tpd=" + three_point_data + " skindata=" + skin_data);

        // Called for its effect on urlParams, since the builder's return value is not kept; the
        // common params it adds go out in the body.
        new CommonParamsBuilder(urlParams).addSoftId().addLang().addCountryCode().addVersion();

        Map<String, String> headMap = new HashMap<>(1);

        String version_code = String.valueOf(AppVersionUtil.getVersionCode());
        if (!TextUtils.isEmpty(version_code)) {
            headMap.put("app-version", version_code);
        }

        // Token headers are sent only when an access token exists; a null report_id becomes an
        // empty string, so X-Member-Id always gets a string value.
        String access_token = AccountUtils.getAccessToken();
        if (!TextUtils.isEmpty(access_token)) {
            if (report_id == null) {
                report_id = "";
            }
            headMap.put("X-Access-Token", access_token);
            headMap.put("X-Member-Id", report_id);
        }

        String urlStr = SkinDetectorApi.getApiBaseUrl().append("skin/detect.json").toString();

        // MTSeineSceneDetectorService makes the request; url, head and body travel as intent
        // extras, the last two as JSON strings.
        Intent intent = new Intent(context, MTSeineSceneDetectorService.class);
        intent.putExtra("url", urlStr);

        // If serializing fails, the extra is left out and the service is still started.
        try {
            intent.putExtra("head", JsonUtils.toJSONObject(headMap).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            intent.putExtra("body", JsonUtils.toJSONObject(urlParams.toMap()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns at once; the outcome comes later as a broadcast, which LocalBroadcastReceiver
        // handles only if it was registered.
        context.startService(intent);
    }

    /**
     * 上传原图信息
     */
    public void startOriginImageService(Context context, String report_id, String zipPath) {
        Map<String, String> headMap = new HashMap<>(1);
        String version_code = String.valueOf(AppVersionUtil.getVersionCode());
        if (!TextUtils.isEmpty(version_code)) {
            headMap.put("app-version", version_code);
        }

        // Unlike startReportService, only the token header goes with the request here; report_id
        // and zipPath go into the body unchanged, and no common params are added.
        String access_token = AccountUtils.getAccessToken();

        if (!TextUtils.isEmpty(access_token)) {
            headMap.put("X-Access-Token", access_token);
        }
        UrlParams urlParams = new UrlParams();
        urlParams.put("report_id", report_id);
        urlParams.put("zip_url", zipPath);

        // This url does not match the detect url, so LocalBroadcastReceiver ignores the broadcast
        // for this request.
        final String urlStr = SkinDetectorApi.getApiBaseUrl().append("skin/origin_image.json").toString();

        Intent intent = new Intent(context, MTSeineSceneDetectorService.class);
        intent.putExtra("url", urlStr);
        try {
            intent.putExtra("head", JsonUtils.toJSONObject(headMap).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            intent.putExtra("body", JsonUtils.toJSONObject(urlParams.toMap()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        context.startService(intent);
    }

    public void startAnalysis(DetectingScene scene) {
        Logger.log("SkinDetectorTag", "开始分析：" + scene.getName());
        // Marking ING first keeps updateStatus from treating this scene as finished until its task
        // reports back.
        statusMap.put(scene, AnalysisStatusEnum.ING);
        //快速失败
        AnalysisStatusEnum forehead = statusMap.get(DetectingScene.FOREHEAD);
        AnalysisStatusEnum nose = statusMap.get(DetectingScene.NOSE);
        // Fast fail: if forehead or nose has already failed, face analysis is skipped and the view
        // gets onAnalysisResult(false) after 1500 ms; face stays ING, so updateStatus will not
        // report for it later.
        if ((scene == DetectingScene.FACE)
                && ((AnalysisStatusEnum.FAILURE == forehead)
                || (AnalysisStatusEnum.FAILURE == nose))) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DetectingContract.DetectingView view = getMvpView();
                    view.onAnalysisResult(false);
                }
            }, 1500);
        } else {
            // Otherwise the scene is analyzed by a task on the shared AsyncRunner executor.
            new AnalysisTask(this, scene).executeOnExecutor(AsyncRunner.getExecutor());
        }
    }

    public void requestAnalysisReport(String report_id) {
        SkinDetectorApi api = new SkinDetectorApi();
        // Direct request path; the handler saves the report only while a view is still attached,
        // and otherwise the response is dropped unsaved.
        api.detectSkin(new ApiResponseHandler<BaseResponse<AssistantAnalysisResult>>() {

            @Override
            public void onSuccess(int responseCode, @NonNull BaseResponse<AssistantAnalysisResult> response) {
                super.onSuccess(responseCode, response);

                DetectingContract.DetectingView view = getMvpView();
                if (view != null) {
                    AssistantAnalysisManager.getInstance().saveAnalysisResult(response.getData());
                    AssistantAnalysisManager.getInstance().setExtendSkinResult(AssistantAnalysisManager.getInstance().getSkinNativeResult());
                    AssistantAnalysisManager.getInstance().setReportPath(AssistantAnalysisManager.getInstance().getSkinFeaturePath());
                    String responseStr = GsonUtils.toJson(response);
                    Logger.log("SkinDetectorTag", "报告请求成功--:" + responseStr);

                    AssistantAnalysisResult analysisResult = AssistantAnalysisManager.getInstance().getCurrentAssistantResult();
                    if (analysisResult != null) {
                        String filePath = ReportFiles.reportJsonPath();
                        String reportJson = GsonUtils.toJson(analysisResult);
                        ReportFiles.saveObject(reportJson, filePath);
                    }
                    view.onReportResult(true);
                }
            }

            @Override
            public void onError(int responseCode, String responseString) {
                super.onError(responseCode, responseString);
                DetectingContract.DetectingView view = getMvpView();
                if (view != null) {
                    Logger.error("SkinDetectorTag", "报告请求失败--postAPIError ：" + responseString);
                    view.onReportResult(false);
                }
            }

            @Override
            public void onApiError(APIException e) {
                DetectingContract.DetectingView view = getMvpView();
                if (view != null) {
                    view.onReportResult(false);
                    Logger.error("SkinDetectorTag", "报告请求失败-- postException：" + e);
                }
            }
        }, report_id);
    }

    public void uploadOriginImage(String report_id, String zipPath) {
        SkinDetectorApi api = new SkinDetectorApi();
        api.uploadOriginImage(new ApiResponseHandler<BaseResponse<BaseRequestMessageBean>>() {

            @Override
            public void onSuccess(int responseCode, @NonNull BaseResponse<BaseRequestMessageBean> response) {
                super.onSuccess(responseCode, response);

                DetectingContract.DetectingView view = getMvpView();
                if (view != null) {
                    // A response code other than 200 that reaches onSuccess is still reported as a
                    // failed upload.
                    if (responseCode == 200) {
                        view.onUploadResult(true);
                    } else {
                        view.onUploadResult(false);
                    }
                }
            }

            @Override
            public void onError(int responseCode, String responseString) {
                super.onError(responseCode, responseString);
                DetectingContract.DetectingView view = getMvpView();
                if (view != null) {
                    Logger.error("SkinDetectorTag", "uploadOriginImage--postAPIError ：" + responseString);
                    view.onUploadResult(false);
                }
            }

            @Override
            public void onApiError(APIException e) {
                DetectingContract.DetectingView view = getMvpView();
                if (view != null) {
                    view.onUploadResult(false);
                    Logger.error("SkinDetectorTag", "uploadOriginImage-- postException：" + e);
                }
            }
        }, report_id, zipPath);
    }

    public void startDetecting() {
        // The outcome arrives through sceneCallback, which sets the view's detecting state.
        ImageSaver saver = new ImageSaver(sceneCallback);
        saver.saveAll();
    }
}
