/*
 * Stand-in for the share/sign-in SDK library libmtsns (Weibo, QQ, WeChat platforms), which no package
 * registry serves. No platform SDK is here: each platform reports its app as not installed (-1006).
 */
package com.renvozo.libmtsns.framwork.i;

import com.renvozo.libmtsns.framwork.result.StatusResult;

/** Receives the status of a platform's actions. */
public abstract class PlatformStatusListener {
    public abstract void onStatus(SnsPlatform platform, int action, StatusResult result, Object... params);
}
