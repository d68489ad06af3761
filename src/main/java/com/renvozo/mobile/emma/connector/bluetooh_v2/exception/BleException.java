package com.renvozo.mobile.emma.connector.bluetooh_v2.exception;

import java.io.Serializable;

/**
 * A failed Bluetooth LE operation: a code (100 timeout, 101 GATT, 102 other) and a description.
 */
public class BleException implements Serializable {

    private int code;
    private String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException { code=" + code + ", description='" + description + "'}";
    }
}
