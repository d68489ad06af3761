package com.renvozo.iap.core.network.api;

import com.renvozo.iap.core.network.RequestSubcriber;
import com.renvozo.iap.core.network.bean.AliPayOrderInfo;
import com.renvozo.iap.core.network.bean.WechatOrderInfo;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * The payment requests: the signed order fields for Alipay and for WeChat Pay, posted as a form to
 * the subscriber's path on the wallet host.
 */
public class ApiInterface extends ApiHost {

    public static void getAliPayParams(String accessToken, RequestSubcriber<AliPayOrderInfo> subscriber) {
        toEnqueue(getClient().newCall(post(accessToken, subscriber)), subscriber);
    }

    public static void getWxPayParams(String accessToken, RequestSubcriber<WechatOrderInfo> subscriber) {
        toEnqueue(getClient().newCall(post(accessToken, subscriber)), subscriber);
    }

    private static Request post(String accessToken, RequestSubcriber<?> subscriber) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : subscriber.mReq.entrySet()) {
            if (entry.getValue() != null) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(HOST + subscriber.mPath).post(form.build());
        if (accessToken != null) {
            builder.header("Access-Token", accessToken);
        }
        return builder.build();
    }
}
