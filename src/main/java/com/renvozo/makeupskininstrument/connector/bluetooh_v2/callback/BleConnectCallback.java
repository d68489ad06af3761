package com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback;

import android.bluetooth.BluetoothGatt;

import com.renvozo.makeupskininstrument.connector.bluetooh_v2.data.BleDevice;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.exception.BleException;

/**
 * Connection events of the skin instrument.
 */
public abstract class BleConnectCallback {

    public abstract void onStartConnect();

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    public abstract void onConnectFailure(BleException exception);

    public abstract void onDisconnected(boolean isActiveDisconnect, BleDevice device, BluetoothGatt gatt, int status);
}
