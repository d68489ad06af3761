/*
 * A BleException with fixed code 102 and a description from the caller.
 */
package com.renvozo.mobile.emma.connector.bluetooh_v2.exception;

public class OtherException extends BleException {

    public OtherException(String description) {
        super(102, description);
    }
}
