package com.renvozo.makeupeditor.material.thememakeup.api;

import com.renvozo.makeupcore.net.BaseApiRequest;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.net.UrlParams;

/**
 * Asks the material service for the materials of one theme makeup.
 */
public class MakeupMaterialRequest extends BaseApiRequest {

    public void request(String makeupId, DialogRequestCallback<MakeupMaterialBean> callback) {
        UrlParams params = new UrlParams();
        params.put("makeup_id", makeupId);
        String url = getBaseUrl().append("material/makeup_materials").toString();
        doRequest(url, params, "GET", callback);
    }
}
