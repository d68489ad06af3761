package com.renvozo.makeupskininstrument.connector.bluetooh_v2.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;

/**
 * A scanned skin instrument, kept (parcelled) to reconnect to it later.
 */
public class BleDevice extends com.renvozo.mobile.emma.connector.bluetooh_v2.data.BleDevice {

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampNanos) {
        super(device, rssi, scanRecord, timestampNanos);
    }

    public BleDevice(com.renvozo.mobile.emma.connector.bluetooh_v2.data.BleDevice device) {
        super(device.getDevice(), device.getRssi(), device.getScanRecord(), device.getTimestampNanos());
    }

    protected BleDevice(Parcel in) {
        super(in);
    }

    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            return new BleDevice(in);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };
}
