/*
 * Lists the stages of a BLE connection, each with an integer code that getCode returns; the codes
 * skip 0x04.
 */
package com.renvozo.mobile.emma.connector.bluetooh_v2.data;

public enum BleConnectState {

    CONNECT_IDLE(0x00),
    CONNECT_CONNECTING(0x01),
    CONNECT_CONNECTED(0x02),
    CONNECT_FAILURE(0x03),
    CONNECT_DISCONNECT(0x05);

    private BleConnectState(int code) {
        this.code = code;
    }

    private int code;

    public int getCode() {
        return code;
    }

}
