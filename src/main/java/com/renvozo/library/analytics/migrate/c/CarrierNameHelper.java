/*
 * Returns the network operator name from TelephonyManager, or the caller's default when
 * READ_PHONE_STATE is not granted, the service is missing, the SIM is not ready, the name is null,
 * or any exception is thrown.
 */
package com.renvozo.library.analytics.migrate.c;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.renvozo.library.analytics.sdk.permission.PermissionUtils;

public class CarrierNameHelper {

    /**
     * 获取运营商名称，获取不到取 defaultValue。
     *
     * @param context      上下文
     * @param defaultValue 默认值
     */
    public static String getCarrierName(Context context, String defaultValue) {
        // Exceptions are swallowed on purpose, so a failing telephony call still yields
        // defaultValue and never reaches the caller.
        try {
            if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // An operator name is read only while the SIM state is READY; every other state
                // keeps the default.
                if (null != manager &&
                        manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    String carrier = manager.getNetworkOperatorName();
                    if (null != carrier) {
                        defaultValue = carrier;
                    }
                }
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }
}
