/*
 * Stand-in for the share/sign-in SDK library libmtsns (Weibo, QQ, WeChat platforms), which no package
 * registry serves. No platform SDK is here: each platform reports its app as not installed (-1006).
 */
package com.renvozo.libmtsns.Weixin;

import com.renvozo.libmtsns.framwork.i.SnsPlatform;

public class PlatformWeixin extends SnsPlatform {
    public static final int ACTION_LOGIN = 3008;

    @Override
    protected int authorizeAction() {
        return ACTION_LOGIN;
    }

    /** Sign-in through the WeChat app. */
    public static class AuthorizeParams extends ActionParams {
        public AuthorizeParams() {
            super(ACTION_LOGIN);
        }
    }
}
