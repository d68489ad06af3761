package com.renvozo.iap.core.network.request;

import java.util.HashMap;

/**
 * Parameters of the request for an order's WeChat prepay fields; tradeType is "APP" for in-app
 * payments.
 */
public class WechatPayRequest {
    private final String accessToken;
    private final String orderId;
    private final String tradeType;

    public WechatPayRequest(String accessToken, String orderId, String tradeType) {
        this.accessToken = accessToken;
        this.orderId = orderId;
        this.tradeType = tradeType;
    }

    public HashMap<String, String> generateParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", accessToken == null ? "" : accessToken);
        params.put("order_id", orderId == null ? "" : orderId);
        params.put("trade_type", tradeType == null ? "" : tradeType);
        return params;
    }
}
