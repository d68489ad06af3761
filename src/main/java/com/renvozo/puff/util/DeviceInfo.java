/*
 * Reports device name, app version and OS version strings from Android build and package data;
 * each static method stands alone.
 */
package com.renvozo.puff.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.qiniu.android.utils.StringUtils;

import java.util.Locale;

public class DeviceInfo {
    public DeviceInfo() {
    }

    public static String getDeviceName() {
        String model = Build.MODEL.trim();
        String manufacturer = Build.MANUFACTURER.trim();
        // Manufacturer is tried first; when getValidBrand rejects it, Build.BRAND gets the same
        // test, and if that is rejected too only the model remains.
        String validBrand = getValidBrand(manufacturer, model);
        if (TextUtils.isEmpty(validBrand)) {
            validBrand = Build.BRAND.trim();
            validBrand = getValidBrand(validBrand, model);
        }

        // Example: manufacturer "Acme" with model "X1" gives "Acme-X1"; with model "Acme X1" the
        // brand is contained in the model, so if Build.BRAND is rejected too, the result is the
        // model alone.
        String _deviceName = (validBrand == null ? "" : validBrand + "-") + model;
        _deviceName = StringUtils.strip(_deviceName);
        return _deviceName;
    }

    public static String getAppVersion(Context context) {
        String versionName = "";

        try {
            // Any failure, including a missing package, leaves the empty string.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            ;
        }

        return versionName;
    }

    private static String getValidBrand(String brand, String model) {
        String lowerBrand = brand.toLowerCase(Locale.getDefault());
        // Null for brands starting with any listed generic or chipset prefix, or whose lowercased
        // form appears in the lowercased model; otherwise the brand unchanged.
        return lowerBrand.startsWith("unknown") ? null : (lowerBrand.startsWith("alps") ? null : (lowerBrand.startsWith("android") ? null : (lowerBrand.startsWith("sprd") ? null : (lowerBrand.startsWith("spreadtrum") ? null : (lowerBrand.startsWith("rockchip") ? null : (lowerBrand.startsWith("wondermedia") ? null : (lowerBrand.startsWith("mtk") ? null : (lowerBrand.startsWith("mt65") ? null : (lowerBrand.startsWith("nvidia") ? null : (lowerBrand.startsWith("brcm") ? null : (lowerBrand.startsWith("marvell") ? null : (model.toLowerCase(Locale.getDefault()).contains(lowerBrand) ? null : brand))))))))))));
    }

    public static String getOsVersion() {
        String version = Build.VERSION.RELEASE;
        return version == null ? "" : StringUtils.strip(version.trim());
    }
}
