/*
 * Sends a GET for the products tied to one makeup id. The id is URL-encoded into the query string
 * of the mixed/save_product endpoint, and the result goes to the given dialog callback.
 */
package com.renvozo.makeupsenior.saveshare.ecommerce;

import com.renvozo.makeupcore.net.BaseApiRequest;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.net.UrlParams;

public class ProductRequest extends BaseApiRequest {
    public void requestProducts(String makeupId, DialogRequestCallback callback) {
        UrlParams params = new UrlParams();
        params.put("makeup_id", makeupId);
        final String url = getBaseUrl().append("mixed/save_product").toString() + "?" + params.toEncodedString();
        requestWithFiles(url, null, null, "GET", callback);
    }
}
