package com.renvozo.mtmfgj.push.outerpush;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.mtmfgj.push.api.PushTokenApi;

/**
 * Takes the device token the push service hands out: keeps it and, when it changed, tells the
 * app's server.
 */
public class PushReceiver {

    public static void handleDeviceToken(Context context, String deviceToken) {
        if (TextUtils.isEmpty(deviceToken)) {
            return;
        }
        String old = OuterPushCache.readDeviceToken(context);
        OuterPushCache.saveDeviceToken(context, deviceToken);
        if (!deviceToken.equals(old)) {
            new PushTokenApi().bind(deviceToken, null);
        }
    }
}
