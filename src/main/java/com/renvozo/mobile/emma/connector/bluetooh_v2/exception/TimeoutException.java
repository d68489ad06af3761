/*
 * A BleException with fixed code 100 and a fixed timeout message.
 */
package com.renvozo.mobile.emma.connector.bluetooh_v2.exception;

public class TimeoutException extends BleException {

    public TimeoutException() {
        super(100, "Timeout Exception Occurred!");
    }
}
