/*
 * Asks the account server whether the current user's age information was submitted, and reports
 * the answer through an AccountCallback. With no stored access token it calls onFinish and sends
 * nothing. Otherwise it sends an authenticated request to the current API host and maps the
 * reply's is_submit field to one of the callbacks.
 */
package com.renvozo.library.account.open;

import android.text.TextUtils;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.handler.StringResponseCallback;
import com.renvozo.library.account.request.RequestUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class SubmitStatusChecker {
    static void checkSubmitStatus(SdkState sdkState, final AccountCallback callback) {
        HttpRequest httpRequest = new HttpRequest();
        String accessToken = sdkState.getAccessTokenFor(sdkState.getClientId());
        if (TextUtils.isEmpty(accessToken)) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }

        httpRequest.addHeader("Access-Token", accessToken);
        // The host follows loginType and the login flag through SdkState.getLoginUrl.
        httpRequest.setUrl(sdkState.getLoginUrl() + RequestUtils.confirmAgeInfoPath);
        //主动添加公参
        RequestUtils.addParamsToRequest(httpRequest, false, accessToken,
                RequestUtils.buildCommonParams(sdkState.getClientId()), false);

        RequestUtils.getHttpClient().enqueue(httpRequest, new StringResponseCallback() {
            @Override
            public void onSuccess(int responseCode, Map<String, List<String>> headers, String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // optString turns a numeric is_submit into text, so 1 and "1" both match. A
                    // missing key gives an empty string and ends in onSuccess. A missing response
                    // object throws a NullPointerException, which is caught below.
                    String status = object.optJSONObject("response").optString("is_submit");
                    if ("1".equals(status)) {
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    } else if ("0".equals(status)) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    } else {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                } catch (Exception e) {
                    // Both malformed JSON and a missing response object end here. An exception
                    // thrown by the callback's own onResult or onSuccess also lands here and
                    // triggers onError.
                    if (callback != null) {
                        callback.onError(e);
                    }

                }
            }

            @Override
            public void onError(HttpRequest httpRequest, Exception e) {
                // Network failures reach the callback through the same onError as parsing
                // failures.
                if (callback != null) {
                    callback.onError(e);
                }
            }

        });
    }
}
