package com.renvozo.mobile.emma.connector.bluetooh_v2.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renvozo.mobile.emma.connector.bluetooh_v2.BleManager;
import com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleScanCallback;
import com.renvozo.mobile.emma.connector.bluetooh_v2.data.BleDevice;
import com.renvozo.mobile.emma.connector.bluetooh_v2.data.BleScanState;
import com.renvozo.mobile.emma.connector.bluetooh_v2.utils.BleLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Runs one LE scan at a time, filters by name and mac, reports each matching device once and the
 * whole list when the timeout ends the scan.
 */
public class BleScanner {

    private static final BleScanner INSTANCE = new BleScanner();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BleDevice> results = new ArrayList<>();
    private BleScanState state = BleScanState.STATE_IDLE;
    private BleScanCallback callback;
    private String[] deviceNames;
    private String deviceMac;
    private boolean fuzzy;

    public static BleScanner getInstance() {
        return INSTANCE;
    }

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFound(new BleDevice(device, rssi, scanRecord, System.nanoTime()));
                }
            });
        }
    };

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    public BleScanState getState() {
        return state;
    }

    public synchronized void startScan(UUID[] serviceUuids, String[] names, String mac, boolean fuzzy,
                                       long timeout, BleScanCallback callback) {
        if (state != BleScanState.STATE_IDLE) {
            BleLogger.warn("scan action already exists, complete the previous scan action first");
            callback.onScanStarted(false);
            return;
        }
        BluetoothAdapter adapter = BleManager.getInstance().getAdapter();
        this.callback = callback;
        this.deviceNames = names;
        this.deviceMac = mac;
        this.fuzzy = fuzzy;
        results.clear();
        boolean success = adapter != null && adapter.startLeScan(serviceUuids, leScanCallback);
        state = success ? BleScanState.STATE_SCANNING : BleScanState.STATE_IDLE;
        callback.onScanStarted(success);
        if (success && timeout > 0) {
            handler.postDelayed(timeoutRunnable, timeout);
        }
    }

    public synchronized void stopScan() {
        handler.removeCallbacks(timeoutRunnable);
        if (state != BleScanState.STATE_SCANNING) {
            return;
        }
        BluetoothAdapter adapter = BleManager.getInstance().getAdapter();
        if (adapter != null) {
            adapter.stopLeScan(leScanCallback);
        }
        state = BleScanState.STATE_IDLE;
        BleScanCallback finished = callback;
        callback = null;
        if (finished != null) {
            finished.onScanFinished(new ArrayList<>(results));
        }
    }

    private void onFound(BleDevice device) {
        BleScanCallback current = callback;
        if (current == null || !matches(device)) {
            return;
        }
        current.onLeScan(device);
        for (BleDevice known : results) {
            if (TextUtils.equals(known.getMac(), device.getMac())) {
                return;
            }
        }
        results.add(device);
        current.onScanning(device);
    }

    private boolean matches(BleDevice device) {
        if (!TextUtils.isEmpty(deviceMac) && !deviceMac.equalsIgnoreCase(device.getMac())) {
            return false;
        }
        if (deviceNames == null || deviceNames.length == 0) {
            return true;
        }
        String name = device.getName();
        if (name == null) {
            return false;
        }
        for (String wanted : deviceNames) {
            if (fuzzy ? name.contains(wanted) : name.equals(wanted)) {
                return true;
            }
        }
        return false;
    }
}
