package com.renvozo.business.ads.analytics.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.renvozo.business.ads.core.AdContext;
import com.renvozo.library.util.net.NetworkUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device and app facts that every analytics event carries. Hardware identifiers (IMEI, MAC) are
 * not read: they are sent empty.
 */
public class DeviceInfo {

    private static Context context() {
        return AdContext.getApplicationContext();
    }

    public static String getAppKey() {
        String appKey = MtbAnalyticConstants.getAppKey();
        if (appKey != null) {
            return appKey;
        }
        Context context = context();
        return context == null ? "" : context.getPackageName();
    }

    public static String getAppVersion() {
        String version = MtbAnalyticConstants.getAppVersion();
        if (version != null) {
            return version;
        }
        Context context = context();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getCarrier() {
        String carrier = MtbAnalyticConstants.getCarrier();
        if (carrier != null) {
            return carrier;
        }
        Context context = context();
        if (context == null) {
            return "";
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getChannel() {
        return MtbAnalyticConstants.getDefaultChannel();
    }

    public static String getImei() {
        return "";
    }

    public static String getMacAddress() {
        return "";
    }

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * @return the first IPv4 address of this device that is not loopback, or ""
     */
    public static String getLocalIp() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    public static String getNetwork() {
        String network = MtbAnalyticConstants.getNetwork();
        if (network != null) {
            return network;
        }
        Context context = context();
        return context == null ? "" : NetworkUtil.getNetworkTypeName(context);
    }

    /**
     * @return the screen size in pixels, "width*height"
     */
    public static String getResolution() {
        Context context = context();
        if (context == null) {
            return "";
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getSdkVersion() {
        return MtbAnalyticConstants.getSdkVersion();
    }

    /**
     * @return the offset from UTC in whole hours, e.g. "8"
     */
    public static String getTimezone() {
        return String.valueOf(TimeZone.getDefault().getRawOffset() / 3600000);
    }
}
