package com.renvozo.mtmfgj.wxapi;

import com.renvozo.libmtsns.Weixin.WXBaseEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Both handlers are empty, so WeChat requests and responses that reach this entry activity get no
 * app-specific handling.
 */
public class WXEntryActivity extends WXBaseEntryActivity implements IWXAPIEventHandler {
    /**
     * 重写父类的抽象方法，收到微信请求时被调用，这里不做任何处理
     *
     * @param baseReq 微信请求数据对象
     */
    @Override
    protected void handleRequest(BaseReq baseReq) {
    }

    /**
     * 重写父类的抽象方法，收到微信响应时被调用，这里不做任何处理
     *
     * @param resp 微信响应数据对象
     */
    @Override
    protected void handleResponse(BaseResp resp) {

    }

}
