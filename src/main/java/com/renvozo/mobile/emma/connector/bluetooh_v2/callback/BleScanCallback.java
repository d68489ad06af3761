package com.renvozo.mobile.emma.connector.bluetooh_v2.callback;

import java.util.List;

import com.renvozo.mobile.emma.connector.bluetooh_v2.data.BleDevice;

/**
 * Scan events: started (or not), each matching device once, and the list at the end.
 */
public abstract class BleScanCallback extends BleRequest {

    public abstract void onScanStarted(boolean success);

    /** Every advertisement seen, repeats included. */
    public void onLeScan(BleDevice bleDevice) {
    }

    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);

    /** Called instead of a scan when none can start. */
    public void onResult(boolean success) {
        onScanStarted(success);
    }
}
