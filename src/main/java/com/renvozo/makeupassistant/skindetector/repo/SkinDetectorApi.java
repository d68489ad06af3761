/*
 * Builds and sends the skin detection HTTP requests. Each public method adds an app-version
 * header, and an X-Access-Token header when the account has a token; some also add a member id. It
 * then passes the URL, headers, params and method to the inherited requestWithHeaders along with
 * the caller's response handler. detectSkin and requestScenes read their payloads from the
 * ThreePointDetectorCache, AssistantAnalysisManager and SkinDetectorSession singletons, so those
 * must be filled before the call. The other methods take all their input as arguments, and every
 * endpoint path is appended to the host from getApiBaseUrl.
 */
package com.renvozo.makeupassistant.skindetector.repo;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.AppVersionUtil;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupassistant.cache.AssistantAnalysisManager;
import com.renvozo.makeupassistant.skindetector.detecting.scene.DetectingScene;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.net.ApiResponseHandler;
import com.renvozo.makeupcore.net.BaseApiRequest;
import com.renvozo.makeupcore.net.CommonParamsBuilder;
import com.renvozo.makeupcore.net.UrlParams;
import com.renvozo.makeupcore.util.GsonUtils;
import com.renvozo.seine.util.Logger;

import java.util.HashMap;

/**
 * <p>
 * 皮肤检测接口
 * </p>
 */
public class SkinDetectorApi extends BaseApiRequest {

    /**
     * 皮肤检测：提交三点检测与图像检测数据
     */
    public void detectSkin(@Nullable ApiResponseHandler responseHandler, String memberId) {
        // Captures the forehead, nose and cheek parameter sets held by the shared cache at the
        // moment of the call.
        String skinData = GsonUtils.toJson(ThreePointDetectorCache.getInstance().getParams());//  3点检测
        String detectionData = AssistantAnalysisManager.getInstance().buildExtendJson();//全图检测
        UrlParams params = new UrlParams();
        params.put("three_point_data", skinData);// 三点检测
        params.put("skin_data", detectionData);// 全图检测
        // Adds the common soft id, language, country code and version fields to the body. Only
        // detectSkin and requestScenes do this; the other requests here send just their own
        // fields.
        new CommonParamsBuilder(params).addSoftId().addLang().addCountryCode().addVersion();

        HashMap<String, String> headers = new HashMap<>(1);

        String version = String.valueOf(AppVersionUtil.getAppVersion());
        // The app-version header is sent only when the version text is non-empty; every method
        // here repeats the same check.
        if (!TextUtils.isEmpty(version)) {
            headers.put("app-version", version);
        }

        String access_token = AccountUtils.getAccessToken();
        if (!TextUtils.isEmpty(access_token)) {
            // The member id is sent only together with a token, and a null id becomes an empty
            // header value instead of being left out. getReport behaves differently: it omits an
            // empty id.
            if (memberId == null) {
                memberId = "";
            }

            headers.put("X-Access-Token", access_token);

            headers.put("X-Member-Id", memberId);
        }
        Debug.log("SkinDetectorTag", "三点检测--data: " + skinData + " 图像检测 -- data: " + detectionData);
        String url = getApiBaseUrl().append("skin/detect.json").toString();
        requestWithHeaders(url, headers, params, null, "POST", responseHandler);
    }


    /**
     * 皮肤基础检测通过id获取检测报告
     */
    public void getReport(@Nullable ApiResponseHandler responseHandler, String requestReportId, String memberId) {
        // Unlike detectSkin, the token and the member id are checked independently here. A member
        // id is sent even without a token, and a null or empty id is left out.
        HashMap<String, String> headers = new HashMap(1);

        String version = String.valueOf(AppVersionUtil.getAppVersion());
        if (!TextUtils.isEmpty(version)) {
            headers.put("app-version", version);
        }

        String access_token = AccountUtils.getAccessToken();
        if (!TextUtils.isEmpty(access_token)) {
            headers.put("X-Access-Token", access_token);
        }
        if (!TextUtils.isEmpty(memberId)) {
            headers.put("X-Member-Id", memberId);
        }
        Debug.log("SkinDetectorTag", "reportID: " + requestReportId);
        // This is a GET with no body params, and the report id is concatenated into the query
        // string. For example, id 42 yields skin/get_report.json?report_id=42 after the base host,
        // and a null id yields report_id=null.
        requestWithHeaders(getApiBaseUrl().append("skin/get_report.json").toString() + "?report_id=" + requestReportId, headers, null, null, "GET", responseHandler);
    }

    /**
     * 单个检测报告删除
     */
    public void deleteReportHistory(@Nullable ApiResponseHandler responseHandler, String reportId){
        // Sends only the version and token headers plus the single report_id field; no member id
        // header and no common params are added.
        HashMap<String, String> headers = new HashMap(1);

        String version = String.valueOf(AppVersionUtil.getAppVersion());
        if (!TextUtils.isEmpty(version)) {
            headers.put("app-version", version);
        }

        String access_token = AccountUtils.getAccessToken();
        if (!TextUtils.isEmpty(access_token)) {
            headers.put("X-Access-Token", access_token);
        }

        UrlParams params = new UrlParams();
        params.put("report_id", reportId);

        Debug.log("SkinDetectorTag", "deleteDetectorReportHistory reportID: " + reportId);
        requestWithHeaders(getApiBaseUrl().append("skin/delete_history.json").toString(), headers, params, null, "POST", responseHandler);
    }

    /**
     * 场景检测
     */
    public void requestScenes(@Nullable ApiResponseHandler responseHandler) {
        // Reads the session's whole-image params and the selected scene. setScene must have been
        // called first, because scene.getKey() below is dereferenced without a null check.
        // getParams recreates an empty params object if clear() had nulled it.
        String sceneData = GsonUtils.toJson(SkinDetectorSession.getInstance().getParams());
        DetectingScene scene = SkinDetectorSession.getInstance().getScene();
        UrlParams params = new UrlParams();
        params.put("data", sceneData);
        params.put("scenes", scene.getKey());

        String access_token = AccountUtils.getAccessToken();
        new CommonParamsBuilder(params).addSoftId().addLang().addCountryCode().addVersion();
        HashMap<String, String> headers = new HashMap<>(1);
        String version = String.valueOf(AppVersionUtil.getAppVersion());
        if (!TextUtils.isEmpty(version)) {
            headers.put("app-version", version);
        }
        if (!TextUtils.isEmpty(access_token)) {
            headers.put("X-Access-Token", access_token);
        }
        Debug.log("SkinDetectorTag", "scenes:" + scene.getKey() + "  ,三点检测--data: " + sceneData);
        String url = getApiBaseUrl().append("skin/scenes.json").toString();
        requestWithHeaders(url, headers, params, null, "POST", responseHandler);
    }

    /**
     * 删除商品推荐
     *
     * @param reasonId 删除商品推荐的原因标识
     */
    public void deleteRecommend(@Nullable ApiResponseHandler responseHandler, int id, int reasonId) {
        HashMap<String, String> headers = new HashMap(1);

        String version = String.valueOf(AppVersionUtil.getAppVersion());
        if (!TextUtils.isEmpty(version)) {
            headers.put("app-version", version);
        }

        String access_token = AccountUtils.getAccessToken();
        if (!TextUtils.isEmpty(access_token)) {
            headers.put("X-Access-Token", access_token);
        }
        // The two ints are put as numbers, and the body holds exactly these two fields with no
        // common params.
        UrlParams params = new UrlParams();
        params.put("id", id);
        params.put("reason_id", reasonId);
        Logger.log("SkinDetectorTag", "deleteRecommend id: " + id + "  ,reason: " + reasonId);
        requestWithHeaders(getApiBaseUrl().append("skin/delete_recommend.json").toString(), headers, params, null, "POST", responseHandler);
    }


    /**
     * 保存检测原图、原图检测标记图压缩包回传地址
     */
    public void uploadOriginImage(@Nullable ApiResponseHandler responseHandler, String reportId, String zipUrl) {

        // Sends the address of an already uploaded zip archive for the given report; only the URL
        // string is posted, not the file.
        HashMap<String, String> headers = new HashMap(1);

        String version = String.valueOf(AppVersionUtil.getAppVersion());
        if (!TextUtils.isEmpty(version)) {
            headers.put("app-version", version);
        }

        String access_token = AccountUtils.getAccessToken();
        if (!TextUtils.isEmpty(access_token)) {
            headers.put("X-Access-Token", access_token);
        }
        UrlParams params = new UrlParams();
        params.put("report_id", reportId);
        params.put("zip_url", zipUrl);
        Logger.log("SkinDetectorTag", "uploadOriginImage reportID: " + reportId + "  ,zip_url: " + zipUrl);
        requestWithHeaders(getApiBaseUrl().append("skin/origin_image.json").toString(), headers, params, null, "POST", responseHandler);
    }


    // 接口基础地址，测试环境使用预发布域名
    public static StringBuilder getApiBaseUrl() {
        // Returns a new StringBuilder on each call, so callers append their endpoint path without
        // affecting each other's URLs. AppConfig.isForTester() picks the pre-release host or the
        // production host, and both end with a slash, so paths are appended without one.
        return new StringBuilder().append(AppConfig.isForTester() ? "https://pre-skin-api.example/" : "https://skin-api.example/");
    }

}
