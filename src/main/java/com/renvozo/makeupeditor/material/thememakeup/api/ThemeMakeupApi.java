package com.renvozo.makeupeditor.material.thememakeup.api;

import com.renvozo.makeupcore.net.ApiResponseHandler;
import com.renvozo.makeupcore.net.BaseApiRequest;
import com.renvozo.makeupcore.net.BaseResponse;
import com.renvozo.makeupcore.net.CommonParamsBuilder;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.net.HttpHeaderUtil;
import com.renvozo.makeupcore.net.UrlParams;

import java.util.List;

/**
 * Asks the material service for single materials: those of one AR category type and those the
 * selfie camera offers.
 */
public class ThemeMakeupApi extends BaseApiRequest {

    public void fetchArSingleItem(int categoryType, DialogRequestCallback<MakeupMaterialBean> callback) {
        UrlParams params = new UrlParams();
        params.put("category_type", String.valueOf(categoryType));
        doRequest(getBaseUrl().append("material/ar_single").toString(), params, "GET", callback);
    }

    public void fetchSelfieMaterials(ApiResponseHandler<BaseResponse<List<MakeupMaterialBean>>> handler) {
        UrlParams params = new UrlParams();
        new CommonParamsBuilder(params)
                .addSoftId()
                .addLang()
                .addCountryCode()
                .addVersion()
                .addIsTest();
        requestWithHeaders(getBaseUrl().append("material/selfie_materials").toString(),
                HttpHeaderUtil.getCommonHeaders(), params, null, "GET", handler);
    }
}
