/*
 * Reads the first payload byte of a charging packet as an unsigned 0 to 255 value and reports true
 * to notifyStatusFlag only when it equals 1.
 */
package com.renvozo.seine.datapacket.handler;

import android.support.annotation.NonNull;

import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.bean.DataPacket;
import com.renvozo.seine.util.Logger;

/**
 * 充电
 */
public class ChargingHandler implements PacketProcessor {
    @Override
    public void handle(@NonNull final DataPacket dataPacket,
                       @NonNull final MTSeineManager seineManager) {
        final byte[] originBytes = dataPacket.getDataPacket();
        // An empty or null payload is dropped without any callback.
        if (originBytes != null && originBytes.length > 0) {
            final int value = originBytes[0] & 0xff;
            Logger.log("process charging value = " + value);
            seineManager.notifyStatusFlag(value == 1);
        }
    }
}
