/*
 * Names the two scan states: idle with code -1 and scanning with code 1.
 */
package com.renvozo.mobile.emma.connector.bluetooh_v2.data;

public enum BleScanState {

    STATE_IDLE(-0x1),
    STATE_SCANNING(0x01);

    private BleScanState(int code) {
        this.code = code;
    }

    private int code;

    public int getCode() {
        return code;
    }

}
