/*
 * Determines the device's mobile operator once and caches it as a display name in
 * DeviceUtils.mobileOperatorName, then maps that name onto MobileOperator. The first attempt reads
 * an "operatortype" code from AuthnHelper.getNetworkType and translates it through operatorNames.
 * If that leaves the name empty, DeviceUtils.getSimOperatorName is the fallback. Once the name is
 * non-empty, later calls skip both lookups and only run the mapping.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.renvozo.library.account.open.MobileOperator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MobileOperatorHelper {
    /**
     * Only the codes "1", "2" and "3" are recognised. Any other operatortype leaves the cached
     * name empty.
     */
    private static final Map<String, String> operatorNames = new HashMap<>();

    static {
        operatorNames.put("1", "中国移动");
        operatorNames.put("2", "中国联通");
        operatorNames.put("3", "中国电信");
    }

    @Nullable
    private static MobileOperator getCachedOperator() {
        MobileOperator mobileOperator = null;
        switch (DeviceUtils.mobileOperatorName) {
            case "中国移动":
                mobileOperator = MobileOperator.CMCC;
                break;
            case "中国联通":
                mobileOperator = MobileOperator.CUCC;
                break;
            case "中国电信":
                mobileOperator = MobileOperator.CTCC;
                break;
        }
        return mobileOperator;
    }

    @Nullable
    public static MobileOperator getMobileOperator(Context context) {
        if (TextUtils.isEmpty(DeviceUtils.mobileOperatorName)) {
            try {
                // These checks only log at debug level. A missing permission does not stop the
                // lookup.
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    if (ContextCompat.checkSelfPermission(context, "android.permission.INTERNET") != 0) {
                        AccountSdkLog.error("No Internet permission!");
                    } else {
                        AccountSdkLog.info("android.permission.INTERNET is granted !");
                    }
                    if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != 0) {
                        AccountSdkLog.error("No Permission android.permission.READ_PHONE_STATE");
                    } else {
                        AccountSdkLog.info("android.permission.READ_PHONE_STATE is granted !");
                    }
                    if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE") != 0) {
                        AccountSdkLog.error("No Permission android.permission.ACCESS_NETWORK_STATE");
                    } else {
                        AccountSdkLog.info("android.permission.ACCESS_NETWORK_STATE is granted !");
                    }
                    if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_WIFI_STATE") != 0) {
                        AccountSdkLog.error("No Permission android.permission.ACCESS_WIFI_STATE");
                    } else {
                        AccountSdkLog.info("android.permission.ACCESS_WIFI_STATE is granted !");
                    }
                }
                // A null result or an exception here is caught below, and the SIM-based fallback
                // then runs.
                JSONObject jsonData = AuthnHelper.getInstance(context).getNetworkType(context);
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.debug("getMobileOperator result :" + jsonData.toString());
                }
                if (jsonData.has("operatortype")) {
                    String data = jsonData.optString("operatortype");
                    // For example, "2" stores the second name, while "0" or "" leaves the field
                    // empty so the fallback decides.
                    if (!(TextUtils.isEmpty(data) || !operatorNames.containsKey(data))) {
                        DeviceUtils.mobileOperatorName = operatorNames.get(data);
                    }
                }
            } catch (Exception e) {
                // fall back to the SIM operator below
            }
            if (TextUtils.isEmpty(DeviceUtils.mobileOperatorName)) {
                // The fallback can still yield "", for example without phone-state permission or
                // for an unlisted SIM code. The next call then repeats the whole lookup.
                DeviceUtils.mobileOperatorName = DeviceUtils.getSimOperatorName(context);
            }
        }
        MobileOperator mobileOperator = getCachedOperator();
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.info("Mobile Operator is : " + mobileOperator);
        }
        return mobileOperator;
    }
}
