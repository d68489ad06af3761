package com.renvozo.makeupskininstrument.connector.bluetooh_v2.exception;

/**
 * A failed Bluetooth LE operation of the skin instrument: a code and a description.
 */
public class BleException extends com.renvozo.mobile.emma.connector.bluetooh_v2.exception.BleException {

    public BleException(int code, String description) {
        super(code, description);
    }

    public static BleException of(com.renvozo.mobile.emma.connector.bluetooh_v2.exception.BleException exception) {
        return exception instanceof BleException ? (BleException) exception
                : new BleException(exception.getCode(), exception.getDescription());
    }
}
