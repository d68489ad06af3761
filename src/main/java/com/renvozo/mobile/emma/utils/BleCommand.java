/*
 * Bundles one BLE operation for a BleRequest: the service and characteristic UUIDs as strings, an
 * integer type and an optional payload. The four-argument constructor leaves data null. All fields
 * are public and can be changed after construction.
 */
package com.renvozo.mobile.emma.utils;

import com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleRequest;

public class BleCommand {
    public String serviceUuid;
    public String characteristicUuid;
    public byte[] data;
    public int type;
    public BleRequest connection;

    public BleCommand(String serviceUuid, String characteristicUuid, BleRequest connection, int type) {
        this.connection = connection;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.type = type;
    }

    public BleCommand(String serviceUuid, String characteristicUuid, BleRequest connection, byte[] data, int type) {
        this.connection = connection;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.data = data;
        this.type = type;
    }
}
