/*
 * Reports the water-oil state: the first payload byte, read as 0 to 255, becomes true only for 1
 * and is passed to notifyImageMode.
 */
package com.renvozo.seine.datapacket.handler;

import android.support.annotation.NonNull;

import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.bean.DataPacket;
import com.renvozo.seine.util.Logger;

/**
 * 水油状态
 */
public class WaterStateHandler implements PacketProcessor {


    @Override
    public void handle(@NonNull final DataPacket dataPacket,
                       @NonNull final MTSeineManager seineManager) {
        final byte[] originBytes = dataPacket.getDataPacket();
        // For a null or empty payload, notifyImageMode is not called.
        if (originBytes != null && originBytes.length > 0) {
            final int value = originBytes[0] & 0xff;
            Logger.log("process water oil state = " + value);
            seineManager.notifyImageMode(value == 1);
        }
    }
}
