package com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback;

import com.renvozo.makeupskininstrument.connector.bluetooh_v2.exception.BleException;

/**
 * Result of an MTU request.
 */
public abstract class BleMtuCallback {

    public abstract void onMtuChanged(int mtu);

    public abstract void onSetMtuFailure(BleException exception);
}
