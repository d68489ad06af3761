package com.renvozo.mobile.emma.connector.bluetooh_v2.callback;

import com.renvozo.mobile.emma.connector.bluetooh_v2.exception.BleException;

/**
 * Notifications of one characteristic.
 */
public abstract class BleNotifyCallback extends BleRequest {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);

    @Override
    public void onFailure(BleException exception) {
        onNotifyFailure(exception);
    }
}
