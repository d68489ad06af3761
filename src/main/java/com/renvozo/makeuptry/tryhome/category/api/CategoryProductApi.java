package com.renvozo.makeuptry.tryhome.category.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.makeupcore.net.BaseApiRequest;
import com.renvozo.makeupcore.net.CommonParamsBuilder;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.net.HttpHeaderUtil;
import com.renvozo.makeupcore.net.UrlParams;

/**
 * 试妆分类商品API
 *
 */

public class CategoryProductApi extends BaseApiRequest {
    /**
     * 加载分类下商品
     *
     * @param categoryId 分类id
     * @param page       页码
     * @param callback   回调
     */
    public void loadPage(@NonNull String categoryId, int page, @Nullable DialogRequestCallback callback) {
        UrlParams params = new UrlParams();
        new CommonParamsBuilder(params).addSoftId().addLang().addCountryCode().addVersion();
        params.put("category", categoryId);
        // The page counter is sent as is. CategoryProductPresenter starts it at 1 and only
        // advances it after a non-empty page arrives or the cached first page is served.
        params.put("page", page);

        requestWithHeaders(getBaseUrl().append("tryon/v2/product_list").toString(),
                HttpHeaderUtil.getCommonHeaders(), params, null, "GET", callback);
    }
}
