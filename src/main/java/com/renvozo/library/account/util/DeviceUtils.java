/*
 * Supplies device, network, SIM and app facts for the account SDK. Most getters first return their
 * matching public static field when it is non-empty, and otherwise ask the platform. Missing
 * permissions and exceptions are swallowed, and the getter returns a default, "", "other" or null
 * instead. getSimSerialNumber and getDeviceId also store a non-null platform value back into their
 * field, so later calls skip the query. The other getters do not store anything.
 * mobileOperatorName is shared with MobileOperatorHelper, which fills and reads it.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Arrays;
import java.util.Locale;

public class DeviceUtils {
    /**
     * These public fields act as injected values. When one is non-empty, its getter returns it
     * unchanged without querying the platform.
     */
    public static String androidId;
    public static String appChannel;
    /**
     * "true" in any case makes isOverseas return true. Any other non-empty value makes it return
     * false.
     */
    public static String countryOverride;
    public static String deviceId;
    public static String deviceModel;
    public static String macAddress;
    public static int operatorType = -1;
    public static String osVersion;
    public static String simOperatorName;
    public static String simSerialNumber;
    /**
     * Starts as "" rather than null because MobileOperatorHelper switches on it, and a switch on a
     * null String throws NullPointerException. Every assignment in the shown code keeps it
     * non-null.
     */
    public static String mobileOperatorName = "";
    public static String networkTypeName;

    public static String getDeviceModel() {
        if (!TextUtils.isEmpty(deviceModel)) {
            return deviceModel;
        }
        return Build.MODEL;
    }

    private static String getBrand() {
        return Build.BRAND;
    }

    /**
     * For example, brand "Acme" and model "X1" give "Acme-X1". Only the model part honours the
     * deviceModel override.
     */
    public static String getDeviceBrandModel() {
        return getBrand() + "-" + getDeviceModel();
    }

    public static String getOsVersion() {
        if (!TextUtils.isEmpty(osVersion)) {
            return osVersion;
        }
        return Build.VERSION.RELEASE;
    }

    /**
     * Maps a subtype number to "2G", "3G" or "4G" using the fixed case lists. An unlisted value,
     * such as 0 or 20, returns defGeneration, and the only caller passes "other".
     */
    private static String mapNetworkGeneration(int networkType, String defGeneration) {
        switch (networkType) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                return "2G";
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
                return "3G";
            case 13:
                return "4G";
            default:
                return defGeneration;
        }
    }

    /**
     * Returns the networkTypeName override, "WIFI" for type 1, a generation for type 0, and
     * "other" for everything else. That includes a null context, no ConnectivityManager, no or a
     * disconnected network, and exceptions. For example, type 0 with subtype 13 gives "4G".
     */
    public static String getNetworkType(Context context) {
        if (!TextUtils.isEmpty(networkTypeName)) {
            return networkTypeName;
        }
        if (context == null) {
            return "other";
        }
        String type = "other";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
            if (cm == null) {
                return "other";
            }
            NetworkInfo nw = cm.getActiveNetworkInfo();
            if (nw == null || !nw.isConnected()) {
                type = "other";
            } else {
                switch (nw.getType()) {
                    case 0:
                        type = mapNetworkGeneration(nw.getSubtype(), "other");
                        break;
                    case 1:
                        type = "WIFI";
                        break;
                    default:
                        type = "other";
                        break;
                }
            }
            return type;
        } catch (Exception e) {
            return type;
        }
    }

    public static String getSimOperatorName(Context context) {
        if (!TextUtils.isEmpty(simOperatorName)) {
            return simOperatorName;
        }
        String mobileName = "";
        try {
            // Without this permission the method returns "" at once rather than letting the
            // telephony call throw.
            if (!(ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == 0)) {
                return mobileName;
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            String simOperator = null;
            if (telephonyManager != null) {
                simOperator = telephonyManager.getSimOperator();
            }
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.debug("AccountSdkAppUtils getSimOperatorInfo operatorString:" + simOperator);
            }
            if (simOperator == null) {
                return mobileName;
            }
            // The three returned names must match the strings in MobileOperatorHelper exactly,
            // because those are compared against mobileOperatorName. There is no default, so an
            // unlisted code falls through to "".
            switch (simOperator) {
                case "46000":
                case "46002":
                case "46007":
                    return "中国移动";
                case "46001":
                    return "中国联通";
                case "46003":
                case "46011":
                    return "中国电信";
            }
        } catch (Exception ex) {
            AccountSdkLog.error(ex.toString());
        }
        return mobileName;
    }

    /**
     * Exact, case-sensitive match against a fixed list. For example, "de" returns false and "DE"
     * returns true. A null code returns false.
     */
    public static boolean isEuropeanCountry(String countryCode) {
        return Arrays.asList(new String[]{"AT", "IT", "BE", "BG", "LV", "HR", "LU", "CY", "MT", "CZ", "CS", "NL", "DK", "PL", "EE", "PT", "FI", "SF", "RO", "SK", "FR", "DE", "SI", "GR", "ES", "HU", "SE", "IE", "GB"}).contains(countryCode);
    }

    public static String getSimSerialNumber(Context context, String defaultValue) {
        if (!TextUtils.isEmpty(simSerialNumber)) {
            return simSerialNumber;
        }
        try {
            if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != 0) {
                return defaultValue;
            }
            simSerialNumber = ((TelephonyManager) context.getSystemService("phone")).getSimSerialNumber();
            // A null platform value leaves the field null, so the next call queries again. Only a
            // non-null value replaces defaultValue.
            if (simSerialNumber != null) {
                defaultValue = simSerialNumber;
            }
            return defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String getDeviceId(Context context, String defaultValue) {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        try {
            if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != 0) {
                return defaultValue;
            }
            // As with the SIM serial, only a non-null id is kept for later calls. A null
            // TelephonyManager throws here, and the catch returns defaultValue.
            deviceId = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
            if (deviceId != null) {
                defaultValue = deviceId;
            }
            return defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Uses the application's package manager rather than a passed Context. A lookup that throws,
     * including for a package that is not found, yields false.
     */
    public static boolean isPackageInstalled(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = BaseApplication.getApplication().getPackageManager().getPackageInfo(packageName, 0);
        } catch (Throwable th) {
        }
        return packageInfo != null;
    }

    public static String getAndroidId(Context context) {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        String mAndroidId = "";
        try {
            // The result is returned without being stored, so each call queries Settings again. ""
            // is returned only when the query throws.
            return Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            AccountSdkLog.error(e.toString());
            return mAndroidId;
        }
    }

    /**
     * Returns null when the key is absent, when the manifest has no meta-data bundle (the NPE is
     * caught), or when the lookup fails. Other values are converted with toString, so integer
     * meta-data 5 becomes "5".
     */
    public static String getMetaData(Context context, String key) {
        String value = null;
        try {
            Object metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), 128).metaData.get(key);
            if (metaData != null) {
                value = metaData.toString();
            }
        } catch (Exception e) {
            AccountSdkLog.error(e.toString());
        }
        return value;
    }

    /**
     * Returns null when the app's own package is not found, and getAppVersionName then returns "".
     */
    public static PackageInfo getAppPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = BaseApplication.getApplication().getPackageManager()
                    .getPackageInfo(BaseApplication.getApplication().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo;
    }

    /**
     * Tries the macAddress override, then WifiManager, then the first line of the wlan0 address
     * file read through a shell cat, trimmed. Returns null or "" when all of them fail.
     */
    public static String getMacAddress(Context context) {
        String mac = macAddress;
        if (!TextUtils.isEmpty(mac)) {
            return mac;
        }
        String str;
        try {
            str = ((WifiManager) context.getSystemService("wifi")).getConnectionInfo().getMacAddress();
        } catch (Exception ex) {
            AccountSdkLog.debug(ex.toString());
            str = null;
        }
        if (TextUtils.isEmpty(str)) {
            try {
                Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
                InputStreamReader ir = new InputStreamReader(process.getInputStream());
                LineNumberReader input = new LineNumberReader(ir);
                try {
                    String line = input.readLine();
                    if (line != null) {
                        str = line.trim();
                    }
                } finally {
                    // The process is destroyed and the reader closed even when readLine throws.
                    process.destroy();
                    input.close();
                }
            } catch (Exception ex2) {
                AccountSdkLog.debug(ex2.toString());
            }
        }
        return str;
    }

    /**
     * For example, countryOverride "TRUE" gives true and "no" gives false. With an empty override,
     * a locale country of "DE" gives true and "US" gives false.
     */
    public static boolean isOverseas() {
        if (!TextUtils.isEmpty(countryOverride)) {
            return countryOverride.equalsIgnoreCase("true");
        }
        return isEuropeanCountry(getCountryCode());
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getAppVersionName() {
        PackageInfo pf = getAppPackageInfo();
        if (pf == null) {
            return "";
        }
        return pf.versionName;
    }

    /**
     * Never returns null. An unset or empty channel gives "".
     */
    @NonNull
    public static String getAppChannel() {
        if (TextUtils.isEmpty(appChannel)) {
            return "";
        }
        return appChannel;
    }
}
