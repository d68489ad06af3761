/*
 * Reports whether the device is touching the face: the first payload byte, read as 0 to 255,
 * becomes true only for 1 and is passed to notifyImageFlag.
 */
package com.renvozo.seine.datapacket.handler;

import android.support.annotation.NonNull;

import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.bean.DataPacket;
import com.renvozo.seine.util.Logger;

/**
 * 是否已贴脸
 */
public class StickFaceHandler implements PacketProcessor {
    @Override
    public void handle(@NonNull final DataPacket dataPacket,
                       @NonNull final MTSeineManager seineManager) {
        final byte[] originBytes = dataPacket.getDataPacket();
        // Null or empty payloads are dropped, so no false is reported for them.
        if (originBytes != null && originBytes.length > 0) {
            final int value = originBytes[0] & 0xff;
            Logger.log("process stick face = " + value);
            seineManager.notifyImageFlag(value == 1);
        }
    }
}
