package com.renvozo.iap.core.event;

import android.content.Context;

/**
 * Something the wallet needs the host app to do (type 1281 sign in again, 1282 enter a captcha,
 * 1283 change password, 1284 bind a phone, 1537/1538 Alipay/WeChat Pay missing), with the screen
 * it came from.
 */
public class WalletSDKEvent {
    private final Context context;
    private final int type;
    private final int code;
    private final String message;

    public WalletSDKEvent(Context context, int type, int code, String message) {
        this.context = context;
        this.type = type;
        this.code = code;
        this.message = message;
    }

    public Context getContext() {
        return context;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
