/*
 * Chooses the device connection manager: the USB one when USB is supported and it is already
 * connected, otherwise the Wi-Fi one, even when Wi-Fi is not connected.
 */
package com.renvozo.makeupassistant.skindetector.util;

import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.usb.UsbSeineManager;
import com.renvozo.seine.wifi.WifiSeineManager;

/**
 * 管理器选择器
 *
 */

public class SeineManagerSelector {

    public static MTSeineManager getActiveManager() {
        if (UsbSupport.isSupported() && UsbSeineManager.getInstance().getState() == MTSeineManager.MTSeineState.CONNECT) {
            return UsbSeineManager.getInstance();
        } else {
            return WifiSeineManager.getInstance();
        }
    }
}
