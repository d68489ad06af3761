/*
 * Fetches the try-color material list with a GET to the tryon/product/try_color endpoint, sending
 * the requested color system as the only query parameter and handing the parsed
 * TryColorMaterialBean to the caller's dialog callback.
 */
package com.renvozo.makeuptry.trycolor.api;

import com.renvozo.makeupcore.net.BaseApiRequest;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.net.HttpHeaderUtil;
import com.renvozo.makeupcore.net.UrlParams;
import com.renvozo.makeuptry.trycolor.bean.TryColorMaterialBean;

public class TryColorMaterialApi extends BaseApiRequest {

    private String buildUrl() {
        // TryColorProductApi builds the same path; only the query parameters and the response type
        // differ.
        return getBaseUrl().append("tryon/product/try_color").toString();
    }

    public void fetchMaterials(int type, DialogRequestCallback<TryColorMaterialBean> callback) {
        final UrlParams urlParams = new UrlParams();
        urlParams.put("color_system", type);
        requestWithHeaders(buildUrl(), HttpHeaderUtil.getCommonHeaders(), urlParams, null, "GET", callback);
    }
}
