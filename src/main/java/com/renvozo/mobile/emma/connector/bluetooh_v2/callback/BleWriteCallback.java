package com.renvozo.mobile.emma.connector.bluetooh_v2.callback;

import com.renvozo.mobile.emma.connector.bluetooh_v2.exception.BleException;

/**
 * Result of writing to a characteristic: for a split write, once per packet with its number
 * (from 1) and the packet count.
 */
public abstract class BleWriteCallback extends BleRequest {

    public abstract void onSuccess(int current, int total, byte[] justWrite);

    @Override
    public abstract void onFailure(BleException exception);
}
