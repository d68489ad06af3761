/*
 * Requests one makeup bag from the server with a GET to the base URL plus material/makeup_bag. The
 * request carries the common headers, the shared query parameters (soft id, language, country
 * code, version, test flag) and the bag_id, and the parsed category bean goes to the caller's
 * handler.
 */
package com.renvozo.makeupselfie.operating.api;

import com.renvozo.makeupcore.net.ApiResponseHandler;
import com.renvozo.makeupcore.net.BaseApiRequest;
import com.renvozo.makeupcore.net.BaseResponse;
import com.renvozo.makeupcore.net.CommonParamsBuilder;
import com.renvozo.makeupcore.net.HttpHeaderUtil;
import com.renvozo.makeupcore.net.UrlParams;
import com.renvozo.makeupeditor.material.thememakeup.api.ThemeMakeupCategoryBean;

public class ThemeBagApi extends BaseApiRequest {

    /**
     * Built on each call from getBaseUrl, so the path is always appended to the current base URL.
     */
    private String getBagUrl() {
        return getBaseUrl().append("material/makeup_bag").toString();
    }

    public void fetchBag(String bagId, ApiResponseHandler<BaseResponse<ThemeMakeupCategoryBean>> responseHandler) {
        UrlParams params = new UrlParams();
        new CommonParamsBuilder(params)
                .addSoftId()
                .addLang()
                .addCountryCode()
                .addVersion()
                .addIsTest();
        params.put("bag_id", bagId);
        requestWithHeaders(getBagUrl(), HttpHeaderUtil.getCommonHeaders(), params,
                null, "GET", responseHandler);
    }
}
