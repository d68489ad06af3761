/*
 * Requests the mixed icons path with GET, adding the common soft id, language, country code and
 * version parameters.
 */
package com.renvozo.mtmfgj.api;

import com.renvozo.makeupcore.net.CommonParamsBuilder;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.net.BaseApiRequest;
import com.renvozo.makeupcore.net.UrlParams;

public class IconsApi extends BaseApiRequest {

  String path = "mixed/icons";

  public void fetchIcons(DialogRequestCallback callback) {
    UrlParams urlParams = new UrlParams();
    new CommonParamsBuilder(urlParams).addSoftId().addLang().addCountryCode().addVersion();
    String urlString = getBaseUrl().append(path).toString();
    StringBuilder urlStringBuilder = new StringBuilder(urlString);
    // The parameters are encoded into the query string by hand, and doRequest receives only the
    // finished URL, with no common headers.
    urlStringBuilder.append("?").append(urlParams.toEncodedString());
    doRequest(urlStringBuilder.toString(), null, "GET", callback);
  }
}
