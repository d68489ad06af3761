package com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback;

import java.util.List;

import com.renvozo.makeupskininstrument.connector.bluetooh_v2.data.BleDevice;

/**
 * Scan events: started (or not), every advertisement seen, each new device once, and the list at
 * the end.
 */
public abstract class ScanCallback {

    public abstract void onScanStarted(boolean success);

    public abstract void onDeviceFound(BleDevice bleDevice);

    /** Each new device once. */
    public void onScanning(BleDevice bleDevice) {
    }

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
