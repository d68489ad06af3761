/*
 * Stand-in for the share/sign-in SDK library libmtsns (Weibo, QQ, WeChat platforms), which no package
 * registry serves. No platform SDK is here: each platform reports its app as not installed (-1006).
 */
package com.renvozo.libmtsns.SinaWeibo;

import com.renvozo.libmtsns.framwork.i.SnsPlatform;

public class PlatformSinaWeibo extends SnsPlatform {
    public static final int ACTION_LOGIN = 0x10001;

    @Override
    protected int authorizeAction() {
        return ACTION_LOGIN;
    }
}
