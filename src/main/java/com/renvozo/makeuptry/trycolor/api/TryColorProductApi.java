/*
 * Fetches the products of one material with a GET to the same try_color endpoint that serves the
 * material list. The query carries a fixed color system plus the material id, and the result
 * reaches the caller as a TryColorMaterialProductBean through the dialog callback.
 */
package com.renvozo.makeuptry.trycolor.api;

import com.renvozo.makeupcore.net.BaseApiRequest;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.net.HttpHeaderUtil;
import com.renvozo.makeupcore.net.UrlParams;
import com.renvozo.makeuptry.trycolor.bean.TryColorMaterialProductBean;

public class TryColorProductApi extends BaseApiRequest {

    /**
     * Same path as TryColorMaterialApi, so the server tells the two requests apart by the
     * material_id parameter.
     */
    private String buildUrl() {
        return getBaseUrl().append("tryon/product/try_color").toString();
    }

    public void fetchProducts(int type, String materialId, DialogRequestCallback<TryColorMaterialProductBean> callback) {
        final UrlParams urlParams = new UrlParams();
        // The type argument is not sent; the color system is always -1 here.
        urlParams.put("color_system", -1);
        urlParams.put("material_id", materialId);
        requestWithHeaders(buildUrl(), HttpHeaderUtil.getCommonHeaders(), urlParams, null, "GET", callback);
    }
}
