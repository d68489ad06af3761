package com.renvozo.makeupassistant.skindetector.util;

import android.app.Application;
import android.content.pm.PackageManager;

import com.renvozo.seine.MTSeineApplication;

/**
 * Tells whether the phone can link the skin detector over USB (USB host mode).
 */
public class UsbSupport {

    public static boolean isSupported() {
        Application application = MTSeineApplication.getApplication();
        return application != null
                && application.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
    }

    public static boolean isUsbSupported() {
        return isSupported();
    }

    public static boolean isUsbEnabled() {
        return isSupported();
    }
}
