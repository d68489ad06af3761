/*
 * Passes the first payload byte of a battery packet to notifyStatus as a number from 0 to 255;
 * empty or null payloads produce no call.
 */
package com.renvozo.seine.datapacket.handler;

import android.support.annotation.NonNull;

import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.bean.DataPacket;
import com.renvozo.seine.util.Logger;

/**
 * 电量
 */
public class ElectricityHandler implements PacketProcessor {
    @Override
    public void handle(@NonNull final DataPacket dataPacket,
                       @NonNull final MTSeineManager seineManager) {
        final byte[] originBytes = dataPacket.getDataPacket();
        if (originBytes != null && originBytes.length > 0) {
            // Masking with 0xff undoes sign extension, so the byte 0x9C becomes 156 rather than
            // -100.
            final int value = originBytes[0] & 0xff;
            Logger.log("process electricity value = " + value);
            seineManager.notifyStatus(value);
        }
    }
}
