package com.renvozo.library.account.util;

import android.content.Context;

import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.open.InitInfo;
import com.renvozo.library.account.open.MTAccount;

/**
 * Starts the account SDK with what the device and the app's manifest give, for hosts that call
 * MTAccount.init(context) without their own InitInfo.
 */
public class AccountSdkInitHelper {

    public static void init(Context context) {
        MTAccount.DeviceMessage deviceMessage = new MTAccount.DeviceMessage();
        deviceMessage.setAndroidId(DeviceUtils.getAndroidId(context));
        deviceMessage.setClientModel(DeviceUtils.getDeviceModel());
        deviceMessage.setGid(DeviceUtils.getAppChannel());
        String appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        AccountSdk.init(context, new InitInfo.Builder(appName, deviceMessage).build());
    }
}
