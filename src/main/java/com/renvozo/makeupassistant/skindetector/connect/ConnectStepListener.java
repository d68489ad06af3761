/*
 * Callbacks through which the step fragments hand control back to their host; onConnectFinished
 * takes whether no device model was saved beforehand and whether the connection succeeded.
 */
package com.renvozo.makeupassistant.skindetector.connect;

import android.net.wifi.ScanResult;

import com.renvozo.seine.bean.SeineInfo;

import java.util.List;

public interface ConnectStepListener {

    void onNextStep();

    void onDeviceSelected(SeineInfo device);

    void onDeviceScanned(SeineInfo device, List<ScanResult> deviceResults);

    void onDeviceConnectRequested(SeineInfo device,String ssid, String password);

    void onConnectFinished(boolean noSavedDeviceModel, boolean isConnectSuccess);

    void onRetry();

    void onConnected();

    void onDisable();
}
