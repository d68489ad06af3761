/*
 * Sends two account-scoped requests to the skin detector service, and the given callback receives
 * each parsed AssistantAnalysisResult. requestSkinDetect posts the analysis JSON built by
 * AssistantAnalysisManager as the skin_data form field and sends the access token as a header.
 * requestReport fetches the report with a GET that carries the token as a form parameter. Both
 * omit the token when it is empty.
 */
package com.renvozo.makeupassistant.api;

import android.os.Environment;
import android.text.TextUtils;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupassistant.bean.result.AssistantAnalysisResult;
import com.renvozo.makeupassistant.cache.AssistantAnalysisManager;
import com.renvozo.makeupassistant.skindetector.repo.SkinDetectorApi;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.net.BaseHttpRequest;
import com.renvozo.makeupcore.net.callback.JsonResponseCallback;
import com.renvozo.makeupcore.util.SdCardPaths;

public class AssistantApi extends BaseHttpRequest {
    public void requestSkinDetect(JsonResponseCallback<AssistantAnalysisResult> callback) {
        HttpRequest request = new HttpRequest();
        request.setUrl(SkinDetectorApi.getApiBaseUrl().append("skin/skin_detect.json").toString());

        String json = AssistantAnalysisManager.getInstance().buildExtendJson();

        // 优先获取本地测试JSON
        if (AppConfig.useLocalFacialFeature) {
            String localJson = SdCardPaths.readFileToString(Environment.getExternalStorageDirectory() + "/facial_data_json.txt");
            // Only a non-empty file replaces the built JSON. An empty read keeps the JSON from
            // AssistantAnalysisManager.
            if (!TextUtils.isEmpty(localJson)) {
                json = localJson;
                Debug.log("AssistantAPI", "本地构造的数据： " + json);
            }
        }
        request.addFormParam("skin_data", json);

        String accessToken = AccountUtils.getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            request.addHeader("X-Access-Token", accessToken);
        }

        // The JSON is logged in full, whichever source supplied it.
        Debug.log("AssistantAPI", json);

        postAsync(request, callback);
    }

    public void requestReport(JsonResponseCallback<AssistantAnalysisResult> callback) {
        HttpRequest request = new HttpRequest();
        request.setUrl(SkinDetectorApi.getApiBaseUrl().append("mixed/skin/v2/get_report").toString());
        String accessToken = AccountUtils.getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            // Unlike requestSkinDetect, the token travels as a parameter here rather than as the
            // X-Access-Token header.
            request.addFormParam("access_token", accessToken);
        }
        getAsync(request, callback);
    }
}
