package com.renvozo.iap.core.util;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat app id payments use (the one the server sent with the order) and the API for it.
 */
public class WechatConfig {
    public static String WX_APP_KEY = "";

    public static void setWxAppId(String appId) {
        WX_APP_KEY = appId == null ? "" : appId;
    }

    public static IWXAPI getIWXAPI(Context context) {
        return WXAPIFactory.createWXAPI(context.getApplicationContext(), WX_APP_KEY);
    }
}
