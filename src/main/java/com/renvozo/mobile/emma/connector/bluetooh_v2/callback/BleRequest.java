package com.renvozo.mobile.emma.connector.bluetooh_v2.callback;

import com.renvozo.mobile.emma.connector.bluetooh_v2.exception.BleException;

/**
 * Base of every callback handed to the BLE manager; failures come through onFailure.
 */
public abstract class BleRequest {

    public void onFailure(BleException exception) {
    }
}
