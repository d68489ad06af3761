/*
 * Builds a GET request for the banner path under the base URL. It adds the common soft id,
 * language, country code and version parameters, then sends it with the common headers and passes
 * the result to the caller's callback.
 */
package com.renvozo.mtmfgj.api;

import com.renvozo.makeupcore.net.BaseApiRequest;
import com.renvozo.makeupcore.net.CommonParamsBuilder;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.net.HttpHeaderUtil;
import com.renvozo.makeupcore.net.UrlParams;

public class BannerApi extends BaseApiRequest {

  String path = "banner";

  public void fetchBanners(DialogRequestCallback callback) {
    UrlParams urlParams = new UrlParams();
    new CommonParamsBuilder(urlParams).addSoftId().addLang().addCountryCode().addVersion();
    requestWithHeaders(getBaseUrl().append(path).toString(), HttpHeaderUtil.getCommonHeaders(),
        urlParams, null, "GET", callback);
  }
}
