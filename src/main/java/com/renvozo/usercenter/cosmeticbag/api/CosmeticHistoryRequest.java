/*
 * Sends a GET request for the current user's history and delivers the reply and any errors to the
 * given DialogRequestCallback. It uses the pre-release host when AppConfig reports a tester build
 * and the live host otherwise. The query carries the common soft ID, language, country code and
 * version parameters, plus an access token when one exists.
 */
package com.renvozo.usercenter.cosmeticbag.api;

import android.text.TextUtils;

import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.net.BaseApiRequest;
import com.renvozo.makeupcore.net.CommonParamsBuilder;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.net.HttpHeaderUtil;
import com.renvozo.makeupcore.net.UrlParams;

public class CosmeticHistoryRequest extends BaseApiRequest {

    public void requestHistory(DialogRequestCallback callback) {
        String url = AppConfig.isForTester() ? "https://pre.api.example/mixed/get_user_history"
                : "https://api.example/mixed/get_user_history";

        final UrlParams params = new UrlParams();
        CommonParamsBuilder builder = new CommonParamsBuilder(params);

        builder.addSoftId()
                .addLang()
                .addCountryCode()
                .addVersion();

        String token = AccountUtils.getAccessToken();
        // With no token the request still goes out, just without the access_token parameter.
        if (!TextUtils.isEmpty(token)) {
            params.put("access_token", token);
        }

        requestWithHeaders(url, HttpHeaderUtil.getCommonHeaders(), params, null, "GET", callback);
    }
}
