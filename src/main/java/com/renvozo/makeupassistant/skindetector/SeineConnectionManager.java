/*
 * Connects the skin detector's WiFi and USB device managers to one ResultListener2 and keeps the
 * latest device data in SkinDetectorPrefs. registerListeners attaches one shared status listener
 * and a state listener to the WiFi manager, and to the USB manager only when UsbSupport reports
 * support. unregisterListeners removes the same instances, so the two calls should be paired.
 * Status callbacks write to prefs before forwarding. The static helpers pause the active manager
 * and re-enable the current WiFi network when its SSID matches the saved name.
 */
package com.renvozo.makeupassistant.skindetector;

import android.net.wifi.WifiInfo;
import android.support.annotation.NonNull;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupassistant.skindetector.util.SeineManagerSelector;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.makeupassistant.skindetector.util.UsbSupport;
import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.usb.UsbSeineManager;
import com.renvozo.seine.wifi.WifiSeineManager;
import com.renvozo.seine.wifi.connect.WifiManagerHolder;
import com.renvozo.seine.wifi.connect.WifiUtils;

public class SeineConnectionManager {

    /**
     * May be null; every forwarding site checks it, so the prefs writes in mStatusListener still
     * happen without a listener.
     */
    private ResultListener2 listener;

    public SeineConnectionManager(ResultListener2 listener) {
        this.listener = listener;
    }

    /**
     * Empty implementation: with it, callbacks only have their prefs side effects.
     */
    public static class NoOpListener implements ResultListener2 {
        @Override
        public void onStateChanged(boolean isConnected) {
        }

        @Override
        public void onCodeReceived(int data) {
        }

        @Override
        public void onMessageReceived(String message) {
        }

        @Override
        public void onSsidReceived(String ssid) {
        }
    }

    /**
     * Pauses whichever manager SeineManagerSelector reports as active, then restores the saved
     * WiFi; failures are logged and swallowed, so callers get no error.
     */
    public static void resetConnection() {
        MTSeineManager seineManager = SeineManagerSelector.getActiveManager();
        seineManager.pause();
        try {
            // Blocks the calling thread for 50 ms between pausing the manager and the WiFi step.
            Thread.sleep(50);
            restoreSavedWifi();
        } catch (InterruptedException e) {
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // for code further up the stack.
            Thread.currentThread().interrupt();
            Debug.a("SkinDetectorTag", " resetConnection interrupted: " + e);
        } catch (Exception e) {
            Debug.a("SkinDetectorTag", " resetConnection failed: " + e);
        }
    }

    /**
     * Does nothing unless the current connection's SSID equals the name stored by
     * mStatusListener.onError.
     */
    public static void restoreSavedWifi() {
        WifiInfo connectionInfo = WifiUtils.getConnectionInfo(WifiManagerHolder.getWifiManager());

        if (connectionInfo != null) {
            // Android's getSSID returns the name wrapped in double quotes when it is UTF-8, so the
            // quotes are stripped before comparing with the stored plain name.
            String currentSSID = WifiUtils.removeQuotes(connectionInfo.getSSID());
            String saveSSID = SkinDetectorPrefs.getWifiName();
            Debug.a("SkinDetectorTag", " currentSSID=" + currentSSID + " saveSSID=" + saveSSID + " netNetworkid=" + connectionInfo.getNetworkId());
            if (saveSSID.equals(currentSSID)) {
                Debug.a("SkinDetectorTag", " current wifi equals seine");
                // Re-enables the network the phone is already on, using its own network id.
                WifiUtils.enableNetwork(WifiManagerHolder.getWifiManager(), connectionInfo.getNetworkId());
            }
        }
    }

    public boolean isConnected() {
        MTSeineManager seineManager = SeineManagerSelector.getActiveManager();
        // Checks only the active manager, so a connected but inactive manager reports false.
        return seineManager.getState() == MTSeineManager.MTSeineState.CONNECT;
    }

    void registerListeners() {
        WifiSeineManager.getInstance().addStatusListener(mStatusListener);
        WifiSeineManager.getInstance().addStateListener(stateListener);
        if (UsbSupport.isSupported()) {
            UsbSeineManager.getInstance().addStatusListener(mStatusListener);
            UsbSeineManager.getInstance().addStateListener(usbStateListener);
        }
    }


    void unregisterListeners() {
        WifiSeineManager.getInstance().removeStatusListener(mStatusListener);
        WifiSeineManager.getInstance().removeStateListener(stateListener);
        if (UsbSupport.isSupported()) {
            UsbSeineManager.getInstance().removeStatusListener(mStatusListener);
            UsbSeineManager.getInstance().removeStateListener(usbStateListener);
        }
    }

    /**
     * Ignores the state passed in and reads the active manager's state instead, so a WiFi event
     * reports whichever manager the selector currently returns.
     */
    private MTSeineManager.StateListener stateListener = new MTSeineManager.StateListener() {
        @Override
        public void onState(@NonNull final MTSeineManager.MTSeineState state) {
            MTSeineManager seineManager = SeineManagerSelector.getActiveManager();
            MTSeineManager.MTSeineState currentState = seineManager.getState();
            boolean isConnected = MTSeineManager.MTSeineState.CONNECT == currentState;
            if (listener != null) {
                listener.onStateChanged(isConnected);
            }
        }
    };

    /**
     * Unlike stateListener, uses the event's own state and records connect method 3 in prefs on
     * every CONNECT.
     */
    private MTSeineManager.StateListener usbStateListener = new MTSeineManager.StateListener() {
        @Override
        public void onState(@NonNull final MTSeineManager.MTSeineState state) {
            boolean isConnected = MTSeineManager.MTSeineState.CONNECT == state;
            if (isConnected) {
                // remember that the device is connected over USB
                SkinDetectorPrefs.setConnectMethod(3);
            }
            if (listener != null) {
                listener.onStateChanged(MTSeineManager.MTSeineState.CONNECT == state);
            }
        }
    };

    /**
     * One instance is shared by both managers, so their status data goes to the same prefs keys.
     */
    private MTSeineManager.StatusListener mStatusListener = new MTSeineManager.StatusListener() {

        @Override
        public void onStatusFlag(boolean success) {
        }

        @Override
        public void onStatus(int data) {
            SkinDetectorPrefs.setDeviceElectricity(data);
            if (listener != null) {
                listener.onCodeReceived(data);
            }
        }

        @Override
        public void onStatusMessage(String message) {
            SkinDetectorPrefs.setDeviceVersion(message);
            if (listener != null) {
                listener.onMessageReceived(message);
            }
        }

        // The string passed to onError is treated as an SSID and saved as the WiFi name that
        // restoreSavedWifi later compares against.
        @Override
        public void onError(String ssid) {
            SkinDetectorPrefs.setWifiName(ssid);
            if (listener != null) {
                listener.onSsidReceived(ssid);
            }
        }
    };

    public interface ResultListener2 {
        void onStateChanged(boolean isConnected);

        void onCodeReceived(int data);

        void onMessageReceived(String message);

        void onSsidReceived(String ssid);
    }
}
