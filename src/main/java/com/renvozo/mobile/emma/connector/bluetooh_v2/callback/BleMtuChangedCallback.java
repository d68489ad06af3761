package com.renvozo.mobile.emma.connector.bluetooh_v2.callback;

import com.renvozo.mobile.emma.connector.bluetooh_v2.exception.BleException;

/**
 * Result of an MTU request.
 */
public abstract class BleMtuChangedCallback extends BleRequest {

    public abstract void onMtuChanged(int mtu);

    public abstract void onSetMTUFailure(BleException exception);

    @Override
    public void onFailure(BleException exception) {
        onSetMTUFailure(exception);
    }
}
