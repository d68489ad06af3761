package com.renvozo.mobile.emma.connector.bluetooh_v2.callback;

import android.bluetooth.BluetoothGatt;

import com.renvozo.mobile.emma.connector.bluetooh_v2.data.BleDevice;
import com.renvozo.mobile.emma.connector.bluetooh_v2.exception.BleException;

/**
 * Connection events of one device.
 */
public abstract class BleGattCallback extends BleRequest {

    public abstract void onStartConnect();

    public abstract void onConnectFail(BleException exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);

    @Override
    public void onFailure(BleException exception) {
        onConnectFail(exception);
    }
}
