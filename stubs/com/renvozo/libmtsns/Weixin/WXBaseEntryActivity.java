/*
 * Stand-in for the share/sign-in SDK library libmtsns (Weibo, QQ, WeChat platforms), which no package
 * registry serves. No platform SDK is here: each platform reports its app as not installed (-1006).
 */
package com.renvozo.libmtsns.Weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** The activity WeChat calls back: hands the intent to the WeChat SDK, then closes. */
public abstract class WXBaseEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null, false);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        handleRequest(req);
    }

    @Override
    public void onResp(BaseResp resp) {
        handleResponse(resp);
    }

    protected abstract void handleRequest(BaseReq req);

    protected abstract void handleResponse(BaseResp resp);
}
