/*
 * Stand-in for the share/sign-in SDK library libmtsns (Weibo, QQ, WeChat platforms), which no package
 * registry serves. No platform SDK is here: each platform reports its app as not installed (-1006).
 */
package com.renvozo.libmtsns.framwork.result;

/** The outcome of one platform action: 0 is success, negative codes are failures. */
public class StatusResult {
    public static final int SUCCESS = 0;
    public static final int NOT_INSTALLED = -1006;

    private final int resultCode;
    private final String message;

    public StatusResult(int resultCode, String message) {
        this.resultCode = resultCode;
        this.message = message;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }
}
