/*
 * Stand-in for the share/sign-in SDK library libmtsns (Weibo, QQ, WeChat platforms), which no package
 * registry serves. No platform SDK is here: each platform reports its app as not installed (-1006).
 * A WeChat sign-in result that reaches the app's entry activity is kept and reported here.
 */
package com.renvozo.libmtsns.Weixin;

import android.content.Context;

import com.renvozo.libmtsns.Weixin.token.WeixinTokenKeeper;
import com.renvozo.libmtsns.framwork.i.SnsPlatform;
import com.renvozo.libmtsns.framwork.result.StatusResult;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class PlatformWeixin extends SnsPlatform {
    public static final int ACTION_LOGIN = 3008;

    @Override
    protected int authorizeAction() {
        return ACTION_LOGIN;
    }

    /**
     * A WeChat response handed on by the app's entry activity. A sign-in result keeps its code as
     * the platform's token (no WeChat server here trades it for another) and is reported under the
     * sign-in action: 0 when granted, WeChat's error code otherwise. Other responses are not ours.
     */
    public void handleResponse(Context context, BaseResp resp) {
        if (!(resp instanceof SendAuth.Resp)) {
            return;
        }
        SendAuth.Resp auth = (SendAuth.Resp) resp;
        if (auth.errCode == BaseResp.ErrCode.ERR_OK) {
            WeixinTokenKeeper.keepAccessToken(context, auth.code);
            report(ACTION_LOGIN, new StatusResult(StatusResult.SUCCESS, "signed in"));
        } else {
            report(ACTION_LOGIN, new StatusResult(auth.errCode, auth.errStr));
        }
    }

    /** Sign-in through the WeChat app. */
    public static class AuthorizeParams extends ActionParams {
        public AuthorizeParams() {
            super(ACTION_LOGIN);
        }
    }
}
