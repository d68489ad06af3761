package com.renvozo.mtmfgj.wxapi;

import com.renvozo.libmtsns.Weixin.PlatformWeixin;
import com.renvozo.libmtsns.Weixin.WXBaseEntryActivity;
import com.renvozo.libmtsns.framwork.SnsManager;
import com.renvozo.libmtsns.framwork.i.SnsPlatform;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat's entry into the app: requests get no app-specific handling; responses (a sign-in result)
 * go to the WeChat platform that asked for them.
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
     * 重写父类的抽象方法，收到微信响应时被调用：交给发起请求的微信平台
     *
     * @param resp 微信响应数据对象
     */
    @Override
    protected void handleResponse(BaseResp resp) {
        SnsPlatform platform = SnsManager.getPlatform(PlatformWeixin.class);
        if (platform instanceof PlatformWeixin) {
            ((PlatformWeixin) platform).handleResponse(this, resp);
        }
    }

}
