/*
 * Sends the two try-on home GET requests with common headers and the same common query parameters:
 * soft id, language, country code and version.
 */
package com.renvozo.makeuptry.tryhome.net;

import android.support.annotation.Nullable;

import com.renvozo.makeupcore.net.BaseApiRequest;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.net.HttpHeaderUtil;
import com.renvozo.makeupcore.net.CommonParamsBuilder;
import com.renvozo.makeupcore.net.UrlParams;

/**
 * 试色首页API
 */

public class TryHomeApi extends BaseApiRequest {

    /**
     * 获取试色首页数据
     */
    public void requestIndex(@Nullable DialogRequestCallback callback) {
        UrlParams params = new UrlParams();
        new CommonParamsBuilder(params).addSoftId().addLang().addCountryCode().addVersion();
        // The index request hands the parameters to requestWithHeaders as its params argument.
        requestWithHeaders(
                getBaseUrl().append("tryon/v2/index").toString(),
                HttpHeaderUtil.getCommonHeaders(),
                params,
                null,
                "GET",
                callback);
    }
    /**
     * 获取试色开关
     */
    public void requestSwitches(@Nullable DialogRequestCallback callback) {
        UrlParams params = new UrlParams();
        new CommonParamsBuilder(params).addSoftId().addLang().addCountryCode().addVersion();
        // The switches request encodes the parameters into the URL query itself and passes null as
        // the params argument, unlike requestIndex.
        requestWithHeaders(
                getBaseUrl().append("tryon/get_switches").toString() +
                        "?" +
                        params.toEncodedString(),
                HttpHeaderUtil.getCommonHeaders(),
                null,
                null,
                "GET",
                callback);
    }

}
