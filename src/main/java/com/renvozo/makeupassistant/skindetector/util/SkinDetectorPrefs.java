/*
 * Reads and writes skin detector settings in one preferences file named by SP_SKIN, each under a
 * fixed key, with a default returned when the key is unset. Guide flags default to false, the
 * default member and electricity to -1, strings to empty, and the connect method to 1. A few
 * methods combine values: isUsbConnectMode and hasDeviceModel derive from stored values, and
 * isApModeConnecting also checks the live Wi-Fi network and the active device manager.
 */
package com.renvozo.makeupassistant.skindetector.util;

import android.net.wifi.WifiInfo;
import android.util.Log;

import com.renvozo.library.util.prefs.PrefsUtils;
import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.wifi.connect.WifiManagerHolder;
import com.renvozo.seine.wifi.connect.WifiUtils;

/**
 * 皮肤检测器本地存储
 */

public class SkinDetectorPrefs {
    private final static String SP_SKIN = "SkinDetectorSP";

    public static void setImageDetectorGuideShown(boolean isShown) {
        PrefsUtils.putBoolean(SP_SKIN, "SHOW_IMAGE_DETECTOR_GUIDE", isShown);
    }

    public static boolean isImageDetectorGuideShown() {
        return PrefsUtils.getBoolean(SP_SKIN, "SHOW_IMAGE_DETECTOR_GUIDE", false);
    }


    public static void setDetectorGuideShown(boolean isShown) {
        // The key must stay spelled exactly as written, or values already saved under it can no
        // longer be found.
        PrefsUtils.putBoolean(SP_SKIN, "SHOW_DETECOR_GUIDE", isShown);
    }

    public static boolean isDetectorGuideShown() {
        return PrefsUtils.getBoolean(SP_SKIN, "SHOW_DETECOR_GUIDE", false);
    }

    public static void setWifiConnected(boolean connect) {
        PrefsUtils.putBoolean(SP_SKIN, "WIFI_CONNECT", connect);
    }

    /**
     * Returns the last stored flag, not the live Wi-Fi state.
     */
    public static boolean isWifiConnected() {
        return PrefsUtils.getBoolean(SP_SKIN, "WIFI_CONNECT", false);
    }

    public static void setDefaultMultiUser(int defaultUserId) {
        PrefsUtils.putInt(SP_SKIN, "DEFAULT_MULTIUSER", defaultUserId);
    }

    public static int getDefaultMultiUser() {
        // -1 means no default member is saved; MultiUserManager reads this when its class is
        // initialized.
        return PrefsUtils.getInt(SP_SKIN, "DEFAULT_MULTIUSER", -1);
    }

    public static void setDeviceModel(String model) {
        PrefsUtils.putString(SP_SKIN, "DEVICE_MODEL", model);
    }

    public static String getDeviceModel() {
        // Empty when unset; FirmwareUpgradeRequest reads it for its device query parameter, and
        // hasDeviceModel reads the same key.
        return PrefsUtils.getString(SP_SKIN, "DEVICE_MODEL", "");
    }

    public static void setDeviceVersion(String version) {
        PrefsUtils.putString(SP_SKIN, "DEVICE_VERSION", version);
    }

    public static String getDeviceVersion() {
        // FirmwareUpgradeRequest reads this for its firmware_version query parameter.
        return PrefsUtils.getString(SP_SKIN, "DEVICE_VERSION", "");
    }

    public static void setThreePointGuideShown(boolean isShown) {
        PrefsUtils.putBoolean(SP_SKIN, "SHOW_THREE_POINT_GUIDE", isShown);
    }

    public static boolean isThreePointGuideShown() {
        return PrefsUtils.getBoolean(SP_SKIN, "SHOW_THREE_POINT_GUIDE", false);
    }

    public static void setThreePointMultiUserGuideShown(boolean isShown) {
        PrefsUtils.putBoolean(SP_SKIN, "SHOW_THREE_POINT_MULTIUSER_GUIDE", isShown);
    }

    public static boolean isThreePointMultiUserGuideShown() {
        return PrefsUtils.getBoolean(SP_SKIN, "SHOW_THREE_POINT_MULTIUSER_GUIDE", false);
    }

    public static void setDeviceElectricity(int electricity) {
        PrefsUtils.putInt(SP_SKIN, "DEVICE_ELECTRICITY", electricity);
    }

    public static int getDeviceElectricity() {
        // Returns -1 when nothing was ever stored.
        return PrefsUtils.getInt(SP_SKIN, "DEVICE_ELECTRICITY", -1);
    }


    public static void setWifiName(String wifiName) {
        PrefsUtils.putString(SP_SKIN, "WIFI_NAME", wifiName);
    }

    public static String getWifiName() {
        return PrefsUtils.getString(SP_SKIN, "WIFI_NAME", "");
    }

    public static void setWifiPassword(String password) {
        PrefsUtils.putString(SP_SKIN, "WIFI_PASSWORD", password);
    }

    public static String getWifiPassword() {
        return PrefsUtils.getString(SP_SKIN, "WIFI_PASSWORD", "");
    }

    public static void setConnectMethod(int method) {
        PrefsUtils.putInt(SP_SKIN, "CONNECT_METHOD", method);
    }

    public static int getConnectMethod() {
        // Defaults to 1, the value that isUsbConnectMode and isApModeConnecting test for.
        return PrefsUtils.getInt(SP_SKIN, "CONNECT_METHOD", 1);
    }

    public static boolean isUsbConnectMode() {
        // True only when the stored Wi-Fi flag is false and the method is 1; the defaults, false
        // and 1, therefore give true.
        return !isWifiConnected() && getConnectMethod() == 1;
    }

    public static boolean isApModeConnecting() {
        // First check: the SSID of the phone's current Wi-Fi network, after formatSsid, contains
        // the fixed marker substring; if so, the result is true immediately.
        WifiInfo wifiInfo = WifiUtils.getConnectionInfo(WifiManagerHolder.getWifiManager());
        if (wifiInfo != null) {
            String connectName = WifiUtils.formatSsid(wifiInfo.getSSID());
            if (connectName != null && connectName.indexOf("meitukey") >= 0) {
                Log.d("SkinDetectorTag", " isAPModeConnecting is true");
                return true;
            }
        }

        MTSeineManager manager = SeineManagerSelector.getActiveManager();
        // Otherwise the active manager from SeineManagerSelector must be connected, and the stored
        // values must satisfy the same rule as isUsbConnectMode.
        if (manager.getState() != MTSeineManager.MTSeineState.CONNECT) {
            return false;
        }
        return !isWifiConnected() && getConnectMethod() == 1;
    }

    public static void setSkinDetectorSwitch(boolean isOpen) {
        PrefsUtils.putBoolean(SP_SKIN, "SKIN_DETECTOR_SWITCH", isOpen);
    }

    public static boolean isSkinDetectorSwitchOn() {
        // Read with PrefsUtils.readBoolean; the setter writes with putBoolean to the same file and
        // key.
        return PrefsUtils.readBoolean(SP_SKIN, "SKIN_DETECTOR_SWITCH", false);
    }

    public static boolean hasDeviceModel() {
        // Reads the same key as getDeviceModel; a null or empty value counts as having no model.
        String model = PrefsUtils.getString(SP_SKIN, "DEVICE_MODEL", "");
        return model != null && !model.isEmpty();
    }
}
