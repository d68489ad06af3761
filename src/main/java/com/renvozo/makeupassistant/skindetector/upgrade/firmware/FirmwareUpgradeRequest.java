/*
 * Builds and sends the GET request that asks the firmware endpoint for a package matching the
 * device model and firmware version stored in SkinDetectorPrefs. The query always has type=key,
 * plus device and firmware_version when the stored values are not null. getHeaders turns inherited
 * request fields into identity headers. getRequestUrl builds the same query as a full URL string
 * after adding the base class's common parameters, and sends nothing.
 */
package com.renvozo.makeupassistant.skindetector.upgrade.firmware;

import android.support.annotation.Nullable;

import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.makeupcore.bean.OTAUpgradeBin;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.net.ApiResponseHandler;
import com.renvozo.makeupcore.net.BaseApiRequest;
import com.renvozo.makeupcore.net.BaseResponse;
import com.renvozo.makeupcore.net.UrlParams;

import java.util.HashMap;

/**
 * 固件升级api请求
 */

public class FirmwareUpgradeRequest extends BaseApiRequest {

    public static String getUrl() {
        // The tester build flag selects the pre-release host; otherwise the production host is
        // used.
        return AppConfig.isForTester() ? "https://pre-skinapi.example/firmware/package.json" : "https://skinapi.example/firmware/package.json";
    }

    /**
     * A header is added only when its inherited field is set: deviceId and deviceModel must be
     * non-null and appVersion positive, so appVersion 0 sends no App-Version. Os-Type is sent on
     * every request.
     */
    public HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        if (deviceId != null) {
            headers.put("Imei", deviceId);
        }

        if (appVersion > 0) {
            headers.put("App-Version", appVersion + "");
        }

        if (deviceModel != null) {
            headers.put("client_model", deviceModel);
        }

        headers.put("Os-Type", "android");

        return headers;
    }

    /**
     * 请求固件
     *
     * @param callback 回调
     */
    public void requestFirmware(@Nullable ApiResponseHandler<BaseResponse<OTAUpgradeBin>> callback) {
        // The parameters are rebuilt from preferences on each call, so a model or version saved
        // just before the call is included.
        requestWithHeaders(getUrl(), getHeaders(), buildParams(), null, "GET", callback);
    }

    public UrlParams buildParams() {
        UrlParams params = new UrlParams();
        params.put("type", "key");
        String deviceModel = SkinDetectorPrefs.getDeviceModel();
        if (null != deviceModel) {
            params.put("device", deviceModel);
        }
        String version = SkinDetectorPrefs.getDeviceVersion();
        if (null != version) {
            params.put("firmware_version", version);
        }
        return params;
    }

    public String getRequestUrl() {
        final UrlParams params = buildParams();
        String url = getUrl();
        if (params != null) {
            // The common parameters are added explicitly here; requestFirmware does not call
            // addCommonParams itself.
            addCommonParams(params);
            url = url + "?" + params.toEncodedString();
        }
        return url;
    }
}
