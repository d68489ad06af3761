/*
 * Sends a fire-and-forget logout request for the current access token; when no token is stored,
 * nothing is sent. The request carries the token header and common parameters built for the host
 * client id, and it goes out through the default HTTP client queue. A shared empty callback
 * discards both the response and any failure, and exceptions thrown while enqueuing are only
 * printed.
 */
package com.renvozo.library.account.network;

import android.text.TextUtils;

import com.renvozo.grace.http.GraceHttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.grace.http.callback.Callback;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.request.RequestUtils;

import java.util.HashMap;

public class LogoutHelper {
    private static String credibilityApiPath = "/users_safety/is_credibility.json";

    public static void logout() {
        String accessToken = AccountSdk.getAccessToken();
        // An empty token means there is nothing to log out, so no request is built.
        if (!TextUtils.isEmpty(accessToken)) {
            HttpRequest request = new HttpRequest();
            request.setUrl(AccountSdk.getApiHost() + "/users/logout.json");
            if (!TextUtils.isEmpty(accessToken)) {
                request.addHeader("Access-Token", accessToken);
            }
            HashMap<String, String> params = RequestUtils.buildCommonParams(AccountSdk.getClientIdForHost());
            RequestUtils.addParamsToRequest(request, false, accessToken, params, false);
            try {
                GraceHttpClient.getInstance().enqueueDefault(request, emptyCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ignores both success and failure, so callers are never told whether the server-side logout
     * happened.
     */
    private static Callback emptyCallback = new Callback() {
        @Override
        public void onResponse2(HttpResponse response) {

        }

        @Override
        public void onFailure2(HttpRequest httpRequest, Exception e) {
        }
    };

}
