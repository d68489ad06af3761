package com.renvozo.mobile.emma.connector.bluetooh_v2.callback;

import com.renvozo.mobile.emma.connector.bluetooh_v2.exception.BleException;

/**
 * Result of reading one characteristic.
 */
public abstract class BleReadCallback extends BleRequest {

    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFailure(BleException exception);

    @Override
    public void onFailure(BleException exception) {
        onReadFailure(exception);
    }
}
