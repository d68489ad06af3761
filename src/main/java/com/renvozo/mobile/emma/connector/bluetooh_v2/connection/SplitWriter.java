package com.renvozo.mobile.emma.connector.bluetooh_v2.connection;

import android.os.Handler;
import android.os.Looper;

import com.renvozo.mobile.emma.connector.bluetooh_v2.BleManager;
import com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleWriteCallback;
import com.renvozo.mobile.emma.connector.bluetooh_v2.exception.BleException;

import java.util.Arrays;

/**
 * Writes data longer than one packet as consecutive packets of the manager's packet length, each
 * after the previous one is acknowledged.
 */
public class SplitWriter {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void write(final BleConnection connection, final String serviceUuid, final String characterUuid,
                      final byte[] data, final BleWriteCallback callback) {
        final int size = BleManager.getInstance().getMaxPacketLength();
        final int total = (data.length + size - 1) / size;
        writePacket(connection, serviceUuid, characterUuid, data, size, 0, total, callback);
    }

    private void writePacket(final BleConnection connection, final String serviceUuid, final String characterUuid,
                             final byte[] data, final int size, final int index, final int total,
                             final BleWriteCallback callback) {
        final byte[] packet = Arrays.copyOfRange(data, index * size, Math.min(data.length, (index + 1) * size));
        connection.getGatt().getCharacteristic(serviceUuid, characterUuid).write(packet, new BleWriteCallback() {
            @Override
            public void onSuccess(int current, int all, byte[] justWrite) {
                callback.onSuccess(index + 1, total, justWrite);
                if (index + 1 < total) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            writePacket(connection, serviceUuid, characterUuid, data, size, index + 1, total, callback);
                        }
                    });
                }
            }

            @Override
            public void onFailure(BleException exception) {
                callback.onFailure(exception);
            }
        }, characterUuid);
    }
}
