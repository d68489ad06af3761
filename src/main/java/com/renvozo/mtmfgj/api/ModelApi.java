/*
 * Fetches the model path with a GET request carrying the common headers. The inherited applyParams
 * fills the parameters, and the result is delivered to the callback as a ResultModelBean.
 */
package com.renvozo.mtmfgj.api;

import com.renvozo.makeupcore.bean.ResultModelBean;
import com.renvozo.makeupcore.net.BaseApiRequest;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.net.HttpHeaderUtil;
import com.renvozo.makeupcore.net.UrlParams;

public class ModelApi extends BaseApiRequest {

  public void fetchModel(DialogRequestCallback<ResultModelBean> callback) {
    UrlParams params = new UrlParams();
    applyParams(params);
    requestWithHeaders(getBaseUrl().append("model").toString(),HttpHeaderUtil.getCommonHeaders(), params,
        null, "GET", callback);
  }

}
