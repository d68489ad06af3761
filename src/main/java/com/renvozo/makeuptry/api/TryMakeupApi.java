/*
 * Builds request URLs and issues GET requests for the makeup try-on endpoints. The two static
 * methods only assemble encoded URL strings from UrlParams plus the current language and country
 * code. The instance methods add shared query parameters through CommonParamsBuilder, append an
 * endpoint path to the base URL, and pass the URL to requestWithHeaders with the common headers
 * and the caller's DialogRequestCallback, so results arrive only through that callback.
 */
package com.renvozo.makeuptry.api;

import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.config.ChannelInfo;
import com.renvozo.makeupcore.net.BaseApiRequest;
import com.renvozo.makeupcore.net.CommonParamsBuilder;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.net.HttpHeaderUtil;
import com.renvozo.makeupcore.net.UrlParams;
import com.renvozo.makeupcore.util.LocaleUtil;

/**
 * 试妆Api
 */

public class TryMakeupApi extends BaseApiRequest {

    /**
     * Returns the base URL plus the s2 segment with id, l and c query parameters; unlike
     * buildTryUrl, connector is put as id without any emptiness check.
     */
    public static final String getUrlPath(String connector) {
        UrlParams urlParams = new UrlParams();
        urlParams.put("id", connector);
        urlParams.put("l", LocaleUtil.getLanguage());
        urlParams.put("c", ChannelInfo.getInstance().getCountry_code());
        return getBaseUrl().append("s2") + "?" + urlParams.toEncodedString();
    }

    /**
     * hideFlag 为 1 时附带 hideButton 参数
     */
    public static String buildTryUrl(String i, String j, int hideFlag, boolean isPreview) {
        UrlParams urlParams = new UrlParams();
        // i and j are optional: a null or empty value leaves the key out of the query instead of
        // sending it blank.
        if (!TextUtils.isEmpty(i)) {
            urlParams.put("i", i);
        }
        if (!TextUtils.isEmpty(j)) {
            urlParams.put("j", j);
        }
        urlParams.put("l", LocaleUtil.getLanguage());
        urlParams.put("c", ChannelInfo.getInstance().getCountry_code());
        // Only the exact value 1 adds hideButton, so hideFlag 0 or 2 leaves the parameter out
        // entirely.
        if (hideFlag == 1) {
            urlParams.put("hideButton", hideFlag);
        }

        // preview is always sent, as 1 or 0, so isPreview false still puts preview=0 in the URL.
        int preview = isPreview ? 1 : 0;
        urlParams.put("preview", preview);

        return getBaseUrl().append("t2") + "?" + urlParams.toEncodedString();
    }


    public void fetchHotProducts(int page, DialogRequestCallback callback) {
        UrlParams params = new UrlParams();
        new CommonParamsBuilder(params)
                .addSoftId()
                .addLang()
                .addCountryCode()
                .addPage(page)
                .addVersion();
        // page is the only caller-supplied value here; type is fixed to hot on the shared
        // tryon/product/lists path.
        params.put("type", "hot");
        String url = getBaseUrl().append("tryon/product/lists") + "?" + params.toEncodedString();
        Debug.a("DZB", url);
        // Both null arguments are passed as they are for this GET, and the outcome reaches the
        // caller only through callback.
        requestWithHeaders(url, HttpHeaderUtil.getCommonHeaders(), null, null, "GET", callback);
    }

    public void fetchProductDetail(long id, DialogRequestCallback callback) {
        UrlParams params = new UrlParams();
        new CommonParamsBuilder(params)
                .addSoftId()
                .addLang()
                .addCountryCode()
                .addVersion();
        params.put("id", id);
        String url = getBaseUrl().append("tryon/product/detail") + "?" + params.toEncodedString();
        Debug.a("DZB", url);
        requestWithHeaders(url, HttpHeaderUtil.getCommonHeaders(), null, null, "GET", callback);
    }

    /**
     * 获取品牌列表
     *
     * @param callback 请求结果回调
     */
    public void fetchBrandList(DialogRequestCallback callback) {
        UrlParams params = new UrlParams();
        new CommonParamsBuilder(params)
                .addCountryCode()
                .addLang()
                .addSoftId()
                .addVersion();
        String url = getBaseUrl().append("tryon/brand/lists") + "?" + params.toEncodedString();
        Debug.a("DZB", url);
        requestWithHeaders(url, HttpHeaderUtil.getCommonHeaders(), null, null, "GET", callback);
    }

    /**
     * 获取品牌详情
     *
     * @param brandId  品牌ID
     * @param callback 请求结果回调
     */
    public void fetchBrandDetail(String brandId, DialogRequestCallback callback) {
        // A null or empty brandId returns before any request is made, and callback is never
        // invoked in that case, so a caller waiting on it gets no result.
        if (TextUtils.isEmpty(brandId)) {
            return;
        }
        UrlParams params = new UrlParams();
        new CommonParamsBuilder(params)
                .addSoftId()
                .addLang()
                .addVersion()
                .addCountryCode();
        params.put("id", brandId);
        String url = getBaseUrl().append("tryon/brand/detail") + "?" + params.toEncodedString();
        requestWithHeaders(url, HttpHeaderUtil.getCommonHeaders(), null, null, "GET", callback);
    }
}
