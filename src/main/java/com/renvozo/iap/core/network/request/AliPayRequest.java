package com.renvozo.iap.core.network.request;

import java.util.HashMap;

/**
 * Parameters of the request for an order's Alipay fields.
 */
public class AliPayRequest {
    private final String accessToken;
    private final String orderId;

    public AliPayRequest(String accessToken, String orderId) {
        this.accessToken = accessToken;
        this.orderId = orderId;
    }

    public HashMap<String, String> generateParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", accessToken == null ? "" : accessToken);
        params.put("order_id", orderId == null ? "" : orderId);
        return params;
    }
}
