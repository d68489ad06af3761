package com.renvozo.mtmfgj.push.outerpush;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.makeupcore.bean.CommonBean;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.mtmfgj.push.api.PushTokenApi;

/**
 * Takes the device token the push service hands out: when it changed, tells the app's server and
 * keeps it once the server took it.
 */
public class PushReceiver {

    public static void handleDeviceToken(final Context context, final String deviceToken) {
        if (TextUtils.isEmpty(deviceToken)) {
            return;
        }
        String old = OuterPushCache.readDeviceToken(context);
        if (!deviceToken.equals(old)) {
            new PushTokenApi().bind(deviceToken, new DialogRequestCallback<CommonBean>() {
                @Override
                public void onParsed(int statusCode, @NonNull CommonBean bean) {
                    OuterPushCache.saveDeviceToken(context, deviceToken);
                }
            });
        }
    }
}
