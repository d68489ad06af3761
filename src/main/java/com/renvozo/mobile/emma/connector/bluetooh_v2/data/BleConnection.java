/*
 * Holds one GATT connection. The callback, BluetoothGatt and status are fixed when it is built and
 * have no setters. The device and the connected flag start as null and false and are filled in
 * later through their setters.
 */
package com.renvozo.mobile.emma.connector.bluetooh_v2.data;

import android.bluetooth.BluetoothGatt;

import com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleGattCallback;

public class BleConnection {

    private boolean connected;
    private BleDevice device;
    private BluetoothGatt gatt;
    private int status;
    private BleGattCallback callback;

    public BleConnection(BleGattCallback callback, BluetoothGatt gatt, int status) {
        this.callback = callback;
        this.gatt = gatt;
        this.status = status;
    }

    public BleGattCallback getCallback() {
        return callback;
    }

    public void setDevice(BleDevice device) {
        this.device = device;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public int getStatus() {
        return status;
    }

    public boolean isConnected() {
        return connected;
    }

    public BleDevice getDevice() {
        return device;
    }
}
