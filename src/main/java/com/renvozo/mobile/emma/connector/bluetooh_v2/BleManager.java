/*
 * Process-wide Bluetooth LE entry point. It is a lazily created singleton that, once init receives
 * an Application, holds the system adapter, a ConnectionManager, a ScanConfig and the shared
 * BleScanner. Scan, connect, MTU, notify, read and write calls first check their preconditions: a
 * non-null callback, an enabled adapter, or a live BleConnection looked up from the
 * ConnectionManager. A null callback throws IllegalArgumentException; other problems go back
 * through the caller's callback. Device operations delegate to the characteristic wrapper obtained
 * from the connection's gatt, and long writes can go through SplitWriter. init must run first,
 * because the managers it creates stay null until then.
 */
package com.renvozo.mobile.emma.connector.bluetooh_v2;

import android.annotation.TargetApi;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.renvozo.mobile.emma.connector.bluetooh_v2.connection.BleConnection;
import com.renvozo.mobile.emma.connector.bluetooh_v2.connection.ConnectionManager;
import com.renvozo.mobile.emma.connector.bluetooh_v2.connection.SplitWriter;
import com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleGattCallback;
import com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleMtuChangedCallback;
import com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleNotifyCallback;
import com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleReadCallback;
import com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleScanCallback;
import com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleWriteCallback;
import com.renvozo.mobile.emma.connector.bluetooh_v2.scan.BleScanner;
import com.renvozo.mobile.emma.connector.bluetooh_v2.scan.ScanConfig;
import com.renvozo.mobile.emma.connector.bluetooh_v2.data.BleDevice;
import com.renvozo.mobile.emma.connector.bluetooh_v2.data.BleScanState;
import com.renvozo.mobile.emma.connector.bluetooh_v2.exception.OtherException;
import com.renvozo.mobile.emma.connector.bluetooh_v2.utils.BleLogger;

import java.lang.reflect.Method;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleManager {
    /**
     * Doubles as the init guard: once set, later init calls return without doing anything.
     */
    private Application application;
    private BluetoothAdapter adapter;
    private ConnectionManager connectionManager;
    private BleScanner scanner;
    private ScanConfig scanConfig;

    /**
     * Default retry count; setConnectRetry keeps it at 7 or below.
     */
    private int connectRetry = 7;
    /**
     * Only exposed through the getter and setter; startScan takes its timeout from ScanConfig
     * instead.
     */
    private int scanTimeout = 5000;
    private int maxPacketLength = 20;


    /**
     * The Holder idiom builds the instance when getInstance first touches Holder, and JVM class
     * initialization makes that happen exactly once, even across threads.
     */
    public static BleManager getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static final BleManager instance = new BleManager();
    }

    public BleScanner getScanner() {
        return scanner;
    }

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }


    /**
     * @param device bluetooth device.
     *            if connected, please disconnect first, and then removeBond.
     */
    public static void removeBond(BluetoothDevice device) {

        // removeBond is looked up by reflection because BluetoothDevice does not offer it as
        // public API. Any exception is only logged, so the caller gets no success or failure
        // signal.
        try {
            Method removeBond = device.getClass().getMethod("removeBond", (Class[]) null);
            removeBond.invoke(device, (Object[]) null);
        } catch (Exception e) {
            Log.e("BleManager", "removeBond failed", e);
        }


    }


    public Context getContext() {
        return application;
    }

    public int getConnectRetry() {
        return connectRetry;
    }


    public int getScanTimeout() {
        return scanTimeout;
    }

    public int getMaxPacketLength() {
        return maxPacketLength;
    }

    public BleManager setScanTimeout(int time) {
        scanTimeout = time;
        return this;
    }

    /**
     * 最大重连7次
     *
     * @param retryNum 重试次数
     * @return BleManager
     */
    public BleManager setConnectRetry(int retryNum) {
        // Caps the value at 7 but leaves lower values, including zero or negatives, unchanged: 10
        // becomes 7 and 3 stays 3.
        connectRetry = retryNum > 7 ? 7 : retryNum;
        return this;
    }


    /**
     * @param enable true以打印log，false不打印
     * @return BleManager
     */
    public BleManager setLogEnable(boolean enable) {
        // The flag is static, so it switches logging for every BleLogger user, not just this
        // instance.
        BleLogger.enabled = enable;
        return this;
    }

    /**
     * Sets up the adapter, connection manager, scan config and scanner once.
     *
     * @param application application context
     */
    public void init(Application application) {
        // A null argument is ignored, and so is any call after the first, so a later Application
        // can never replace the first one.
        if (this.application != null || application == null)
            return;

        this.application = application;

        BluetoothManager bleManager = ((BluetoothManager) this.application.getSystemService(Context.BLUETOOTH_SERVICE));

        // If the system returns no BluetoothManager, adapter stays null. isBluetoothEnabled then
        // reports false, and connect and startScan fail through their callbacks.
        if (bleManager != null) {
            adapter = bleManager.getAdapter();
        }
        connectionManager = new ConnectionManager();
        scanConfig = new ScanConfig();
        scanner = BleScanner.getInstance();
    }

    public BluetoothAdapter getAdapter() {
        return adapter;
    }

    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback bleGattCallback) {
        BluetoothGatt bluetoothGatt = null;
        if (bleGattCallback == null)
            throw new IllegalArgumentException("BleGattCallback can not be Null!");

        if (!isBluetoothEnabled()) {
            BleLogger.error("Bluetooth not enable!");
            bleGattCallback.onFailure(new OtherException("Bluetooth not enable!"));
        } else {
            // Only warns; the connection is still attempted on whatever thread the caller uses.
            if (Looper.myLooper() == null || Looper.myLooper() != Looper.getMainLooper()) {
                BleLogger.warn("Be careful: currentThread is not MainThread!");
            }

            if (bleDevice != null && bleDevice.getDevice() != null) {
                // Each call builds a new BleConnection. The autoConnect flag comes from the
                // current ScanConfig. The method returns null whenever a failure was reported
                // instead.
                bluetoothGatt = new BleConnection(bleDevice).connect(bleDevice, scanConfig.isAutoConnect(), bleGattCallback);
            } else {

                bleGattCallback.onFailure(new OtherException("Not Found Device Exception Occurred!"));
            }
        }
        return bluetoothGatt;
    }

    public void startScan(BleScanCallback bleScanCallback) {
        if (bleScanCallback == null)
            throw new IllegalArgumentException("BleScanCallback can not be Null!");

        if (!isBluetoothEnabled()) {
            BleLogger.error("Bluetooth not enable!");
            bleScanCallback.onResult(false);
        } else {
            // All filters are read from the ScanConfig at call time, so a setScanConfig made
            // beforehand applies to this scan.
            UUID[] serviceUuids = scanConfig.getServiceUuids();
            String[] deviceNames = scanConfig.getDeviceNames();
            String deviceMac = scanConfig.getDeviceMac();
            boolean fuzzy = scanConfig.isFuzzy();
            long timeout = scanConfig.getTimeout();
            scanner.startScan(serviceUuids, deviceNames, deviceMac, fuzzy, timeout, bleScanCallback);
        }
    }

    public void stopScan() {
        scanner.stopScan();
    }


    public boolean enableBluetooth() {
        // True only when an adapter exists and enable() accepted the request.
        return adapter != null && adapter.enable();
    }

    public void disableBluetooth() {
        if (adapter != null && adapter.isEnabled())
            adapter.disable();
    }

    public boolean isBluetoothEnabled() {
        return adapter != null && adapter.isEnabled();
    }


    public void startConnectionManager() {
        if (connectionManager != null) {
            connectionManager.start();
        }
    }

    public void stopConnectionManager() {
        if (connectionManager != null) {
            connectionManager.stop();
        }
    }


    public boolean isScanning() {
        // False before init, because scanner is still null then.
        return scanner != null && scanner.getState() == BleScanState.STATE_SCANNING;
    }

    public void setScanConfig(ScanConfig scanConfig) {
        // Replaces the config used by later connect and startScan calls; scans already running are
        // unaffected.
        this.scanConfig = scanConfig;
    }

    public boolean isConnected(BleDevice bleDevice) {
        return connectionManager != null && connectionManager.isConnected(bleDevice);
    }

    public void setMtu(BleDevice bleDevice, int requiredMtu, BleMtuChangedCallback bleMtuChangedCallback) {
        if (bleMtuChangedCallback == null)
            throw new IllegalArgumentException("BleMtuChangedCallback can not be Null!");

        // Accepts 23 through 512 inclusive: 512 and 23 pass, while 513 and 22 are rejected through
        // onFailure.
        if (requiredMtu > 512) {
            BleLogger.error("requiredMtu should lower than 512 !");
            bleMtuChangedCallback.onFailure(new OtherException("requiredMtu should lower than 512 !"));
        } else if (requiredMtu < 23) {
            BleLogger.error("requiredMtu should higher than 23 !");
            bleMtuChangedCallback.onFailure(new OtherException("requiredMtu should higher than 23 !"));
        } else {
            BleConnection bleConnection = connectionManager.getConnection(bleDevice);
            if (bleConnection != null) {
                // The MTU outcome is reported by the gatt wrapper through the same callback.
                bleConnection.getGatt().setMtu(requiredMtu, bleMtuChangedCallback);
            } else {

                bleMtuChangedCallback.onFailure(new OtherException("This device is not connected!"));
            }
        }
    }

    public void enableNotify(BleDevice bleDevice,
                             String serviceUuid,
                             String characterUuid,
                             BleNotifyCallback bleNotifyCallback) {
        if (bleNotifyCallback == null)
            throw new IllegalArgumentException("BleNotifyCallback can not be Null!");

        BleConnection bleConnection = connectionManager.getConnection(bleDevice);
        if (bleConnection == null) {
            bleNotifyCallback.onFailure(new OtherException("This device not connect!"));
        } else {
            // The characteristic UUID string is passed again as a second argument; stopNotify
            // hands the same string to removeKey after a successful disable.
            bleConnection.getGatt().getCharacteristic(serviceUuid,
                    characterUuid)
                    .enableNotify(bleNotifyCallback,
                            characterUuid);
        }
    }

    public boolean stopNotify(BleDevice bleDevice,
                                 String serviceUuid,
                                 String characterUuid) {
        BleConnection bleConnection = connectionManager.getConnection(bleDevice);
        if (bleConnection == null) {
            // Returns false both for an unknown device and for a failed disable, so callers cannot
            // tell the two apart.
            return false;
        } else {
            boolean success =  bleConnection.getGatt()
                    .getCharacteristic(serviceUuid,
                            characterUuid)
                    .disableNotify();
            if (success){
                bleConnection.removeKey(characterUuid);
            }
            return success;
        }
    }

    public void readCharacteristic(BleDevice bleDevice,
                                   String serviceUuid,
                                   String characterUuid,
                                   BleReadCallback bleReadCallback) {
        if (bleReadCallback == null)
            throw new IllegalArgumentException("BleReadCallback can not be Null!");

        BleConnection bleConnection = connectionManager.getConnection(bleDevice);
        if (bleConnection == null) {
            bleReadCallback.onFailure(new OtherException("This device is not connected!"));
        } else {
            // The result or error reaches the caller only through bleReadCallback.
            bleConnection.getGatt().getCharacteristic(serviceUuid, characterUuid).read(bleReadCallback, characterUuid);
        }
    }

    public void writeCharacteristic(final BleDevice bleDevice,
                                    final String serviceUuid,
                                    final String characterUuid,
                                    final byte[] data,
                                    final BleWriteCallback writeCallback) {
        // Always asks for split writing, so payloads over 20 bytes go to SplitWriter.
        writeSplit(bleDevice, serviceUuid, characterUuid, data, true, writeCallback);
    }

    public void writeSplit(final BleDevice bleDevice,
                            final String serviceUuid,
                            final String characterUuid,
                            final byte[] data,
                            final boolean split,
                            final BleWriteCallback bleWriteCallback) {
        if (bleWriteCallback == null)
            throw new IllegalArgumentException("BleWriteCallback can not be Null!");

        if (data == null) {
            BleLogger.error("data is Null!");
            bleWriteCallback.onFailure(new OtherException("data is Null!"));
            return;
        }

        // 20 bytes is the payload of the default 23-byte ATT MTU minus its 3-byte header. This
        // only warns; the write still proceeds.
        if (data.length > 20) {
            BleLogger.warn("Be careful: data's length beyond 20! Ensure MTU higher than 23, or use spilt write!");
        }

        BleConnection bleConnection = connectionManager.getConnection(bleDevice);
        if (bleConnection == null) {
            bleWriteCallback.onFailure(new OtherException("This device not connect!"));
        } else {
            // With 50 bytes and split true, SplitWriter sends the data in parts. With 50 bytes and
            // split false, a single write is issued and relies on a raised MTU. Data of 20 bytes
            // or less is always written in one call.
            if (split && data.length > 20) {
                new SplitWriter().write(bleConnection, serviceUuid, characterUuid, data, bleWriteCallback);
            } else {
                bleConnection.getGatt().getCharacteristic(serviceUuid, characterUuid).write(data, bleWriteCallback, characterUuid);
            }
        }
    }
}
