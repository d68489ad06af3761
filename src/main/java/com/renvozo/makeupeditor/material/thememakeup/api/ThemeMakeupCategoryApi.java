package com.renvozo.makeupeditor.material.thememakeup.api;

import com.renvozo.makeupcore.net.BaseApiRequest;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.net.UrlParams;

/**
 * Asks the material service for the theme makeup categories with their makeups.
 */
public class ThemeMakeupCategoryApi extends BaseApiRequest {

    private String getCategoryUrl() {
        return getBaseUrl().append("material/makeup_category").toString();
    }

    /** The regular categories. */
    public void fetchCategories(DialogRequestCallback<ThemeMakeupCategoryWrapperBean> callback) {
        UrlParams params = new UrlParams();
        params.put("type", "0");
        doRequest(getCategoryUrl(), params, "GET", callback);
    }

    public void requestCategories(DialogRequestCallback<ThemeMakeupCategoryWrapperBean> callback) {
        fetchCategories(callback);
    }

    /** The categories of the AR camera. */
    public void fetchArCategories(DialogRequestCallback<ThemeMakeupCategoryWrapperBean> callback) {
        UrlParams params = new UrlParams();
        params.put("type", "1");
        doRequest(getCategoryUrl(), params, "GET", callback);
    }
}
