/*
 * Reports whether mobile data can be used: the mobile-data setting must be on, a SIM must be
 * ready, and the OS must be Lollipop or later.
 */
package com.renvozo.makeupassistant.skindetector.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.renvozo.library.application.BaseApplication;

import java.lang.reflect.Method;

public class NetworkStateUtil {

    public static boolean isMobileDataReady() {
        return isMobileDataEnabled() && isSimReady() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    private static boolean isMobileDataEnabled() {
        boolean isEnable = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) BaseApplication.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            // getMobileDataEnabled is not public API, so it is found and invoked by reflection;
            // any failure, such as a missing method, a security error or a null manager, is
            // printed and treated as disabled.
            Method getMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            getMobileDataEnabledMethod.setAccessible(true);
            isEnable = (Boolean) getMobileDataEnabledMethod.invoke(manager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEnable;
    }

    private static boolean isSimReady() {
        TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service is treated as no usable SIM.
        if (telephonyManager != null) {
            // Only SIM_STATE_READY counts; an absent, locked or unknown SIM returns false.
            return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        }
        return false;
    }
}
