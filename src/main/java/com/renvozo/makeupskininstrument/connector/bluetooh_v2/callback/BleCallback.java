package com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback;

import com.renvozo.makeupskininstrument.connector.bluetooh_v2.exception.BleException;

/**
 * Result of reading one characteristic.
 */
public abstract class BleCallback {

    public abstract void onSuccess(byte[] data);

    public abstract void onFailure(BleException exception);
}
