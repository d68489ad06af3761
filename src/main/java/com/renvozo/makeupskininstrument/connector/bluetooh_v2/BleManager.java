package com.renvozo.makeupskininstrument.connector.bluetooh_v2;

import android.app.Application;
import android.bluetooth.BluetoothGatt;

import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.BleCallback;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.BleConnectCallback;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.BleMtuCallback;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.BleWriteCallback;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.IndicateCallback;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.ScanCallback;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.data.BleDevice;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.exception.BleException;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.scan.BleScanRule;
import com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleGattCallback;
import com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleMtuChangedCallback;
import com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleNotifyCallback;
import com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleReadCallback;
import com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleScanCallback;
import com.renvozo.mobile.emma.connector.bluetooh_v2.connection.BleConnection;
import com.renvozo.mobile.emma.connector.bluetooh_v2.connection.ConnectionManager;
import com.renvozo.mobile.emma.connector.bluetooh_v2.utils.BleLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Bluetooth LE access for the skin instrument: scanning by its scan rule, connecting with
 * retries, and reading, writing, indications and MTU on a connected device. It runs on the
 * shared BLE layer of the device package (scanner, connections), which the cleansing device
 * uses too.
 */
public class BleManager {

    private static final BleManager INSTANCE = new BleManager();

    private BleScanRule scanRule = new BleScanRule.Builder().build();
    private int reconnectCount = 1;
    private long connectOverTime = 10000;
    private volatile boolean connecting;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    private static com.renvozo.mobile.emma.connector.bluetooh_v2.BleManager core() {
        return com.renvozo.mobile.emma.connector.bluetooh_v2.BleManager.getInstance();
    }

    private static ConnectionManager connections() {
        return core().getConnectionManager();
    }

    public void init(Application application) {
        core().init(application);
    }

    public BleManager enableLog(boolean enable) {
        BleLogger.enabled = enable;
        return this;
    }

    public BleManager setReconnectCount(int count) {
        reconnectCount = count;
        core().setConnectRetry(count);
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    public void initScanRule(BleScanRule rule) {
        this.scanRule = rule;
    }

    public boolean isBluetoothEnabled() {
        return core().isBluetoothEnabled();
    }

    public void scan(final ScanCallback callback) {
        if (!isBluetoothEnabled()) {
            callback.onScanStarted(false);
            return;
        }
        core().getScanner().startScan(scanRule.getServiceUuids(), null, null, false, scanRule.getScanTimeOut(),
                new BleScanCallback() {
                    @Override
                    public void onScanStarted(boolean success) {
                        callback.onScanStarted(success);
                    }

                    @Override
                    public void onLeScan(com.renvozo.mobile.emma.connector.bluetooh_v2.data.BleDevice bleDevice) {
                        callback.onDeviceFound(new BleDevice(bleDevice));
                    }

                    @Override
                    public void onScanning(com.renvozo.mobile.emma.connector.bluetooh_v2.data.BleDevice bleDevice) {
                        callback.onScanning(new BleDevice(bleDevice));
                    }

                    @Override
                    public void onScanFinished(List<com.renvozo.mobile.emma.connector.bluetooh_v2.data.BleDevice> scanResultList) {
                        List<BleDevice> devices = new ArrayList<>();
                        for (com.renvozo.mobile.emma.connector.bluetooh_v2.data.BleDevice device : scanResultList) {
                            devices.add(new BleDevice(device));
                        }
                        callback.onScanFinished(devices);
                    }
                });
    }

    public void stopScan() {
        if (core().getScanner() != null) {
            core().getScanner().stopScan();
        }
    }

    public BluetoothGatt connect(final BleDevice device, final BleConnectCallback callback) {
        if (!isBluetoothEnabled() || device == null || device.getDevice() == null) {
            callback.onConnectFailure(new BleException(102, "Bluetooth not enable or no device!"));
            return null;
        }
        connecting = true;
        return new BleConnection(device).connect(device, false, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                callback.onStartConnect();
            }

            @Override
            public void onConnectFail(com.renvozo.mobile.emma.connector.bluetooh_v2.exception.BleException exception) {
                connecting = false;
                callback.onConnectFailure(BleException.of(exception));
            }

            @Override
            public void onConnectSuccess(com.renvozo.mobile.emma.connector.bluetooh_v2.data.BleDevice bleDevice, BluetoothGatt gatt, int status) {
                connecting = false;
                callback.onConnectSuccess(device, gatt, status);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, com.renvozo.mobile.emma.connector.bluetooh_v2.data.BleDevice bleDevice, BluetoothGatt gatt, int status) {
                connecting = false;
                callback.onDisconnected(isActiveDisConnected, device, gatt, status);
            }
        });
    }

    public boolean isConnected(BleDevice device) {
        return connections() != null && connections().isConnected(device);
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void disconnectAll() {
        if (connections() != null) {
            connections().stop();
            connections().start();
        }
    }

    public void destroy() {
        stopScan();
        disconnectAll();
        connecting = false;
    }

    public void setMtu(BleDevice device, int mtu, final BleMtuCallback callback) {
        BleConnection connection = connections() == null ? null : connections().getConnection(device);
        if (connection == null) {
            callback.onSetMtuFailure(new BleException(102, "This device is not connected!"));
            return;
        }
        connection.getGatt().setMtu(mtu, new BleMtuChangedCallback() {
            @Override
            public void onMtuChanged(int mtu) {
                callback.onMtuChanged(mtu);
            }

            @Override
            public void onSetMTUFailure(com.renvozo.mobile.emma.connector.bluetooh_v2.exception.BleException exception) {
                callback.onSetMtuFailure(BleException.of(exception));
            }
        });
    }

    public void indicate(BleDevice device, String serviceUuid, String characteristicUuid, final IndicateCallback callback) {
        BleConnection connection = connections() == null ? null : connections().getConnection(device);
        if (connection == null) {
            callback.onIndicateFailure(new BleException(102, "This device not connect!"));
            return;
        }
        connection.getGatt().getCharacteristic(serviceUuid, characteristicUuid).enableIndicate(new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                callback.onIndicateSuccess();
            }

            @Override
            public void onNotifyFailure(com.renvozo.mobile.emma.connector.bluetooh_v2.exception.BleException exception) {
                callback.onIndicateFailure(BleException.of(exception));
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                callback.onCharacteristicChanged(data);
            }
        }, characteristicUuid);
    }

    public boolean stopNotify(BleDevice device, String serviceUuid, String characteristicUuid) {
        BleConnection connection = connections() == null ? null : connections().getConnection(device);
        if (connection == null) {
            return false;
        }
        boolean success = connection.getGatt().getCharacteristic(serviceUuid, characteristicUuid).disableNotify();
        if (success) {
            connection.removeKey(characteristicUuid);
        }
        return success;
    }

    public void read(BleDevice device, String serviceUuid, String characteristicUuid, final BleCallback callback) {
        BleConnection connection = connections() == null ? null : connections().getConnection(device);
        if (connection == null) {
            callback.onFailure(new BleException(102, "This device is not connected!"));
            return;
        }
        connection.getGatt().getCharacteristic(serviceUuid, characteristicUuid).read(new BleReadCallback() {
            @Override
            public void onReadSuccess(byte[] data) {
                callback.onSuccess(data);
            }

            @Override
            public void onReadFailure(com.renvozo.mobile.emma.connector.bluetooh_v2.exception.BleException exception) {
                callback.onFailure(BleException.of(exception));
            }
        }, characteristicUuid);
    }

    public void write(BleDevice device, String serviceUuid, String characteristicUuid, byte[] data, BleWriteCallback callback) {
        writeData(device, serviceUuid, characteristicUuid, data, true, callback);
    }

    /** Writes data, split into packets of the packet length when split is set and it is longer. */
    public void writeData(BleDevice device, String serviceUuid, String characteristicUuid, byte[] data, boolean split,
                          final BleWriteCallback callback) {
        if (data == null) {
            callback.onWriteFailure(new BleException(102, "data is Null!"));
            return;
        }
        BleConnection connection = connections() == null ? null : connections().getConnection(device);
        if (connection == null) {
            callback.onWriteFailure(new BleException(102, "This device not connect!"));
            return;
        }
        com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleWriteCallback adapter = new com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleWriteCallback() {
            @Override
            public void onSuccess(int current, int total, byte[] justWrite) {
                callback.onWriteSuccess(current, total, justWrite);
            }

            @Override
            public void onFailure(com.renvozo.mobile.emma.connector.bluetooh_v2.exception.BleException exception) {
                callback.onWriteFailure(BleException.of(exception));
            }
        };
        if (split && data.length > core().getMaxPacketLength()) {
            new com.renvozo.mobile.emma.connector.bluetooh_v2.connection.SplitWriter().write(connection, serviceUuid, characteristicUuid, data, adapter);
        } else {
            connection.getGatt().getCharacteristic(serviceUuid, characteristicUuid).write(data, adapter, characteristicUuid);
        }
    }
}
