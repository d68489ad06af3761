/*
 * Decodes the whole payload as a string and hands it to notifyStatusError.
 */
package com.renvozo.seine.datapacket.handler;

import android.support.annotation.NonNull;

import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.bean.DataPacket;
import com.renvozo.seine.util.Logger;

/**
 * 设备名
 */
public class NameHandler implements PacketProcessor {

    @Override
    public void handle(@NonNull final DataPacket dataPacket,
                       @NonNull final MTSeineManager seineManager) {
        final byte[] originBytes = dataPacket.getDataPacket();
        if (originBytes != null) {
            // Uses the platform default charset and keeps any trailing NUL bytes; an empty payload
            // still yields an empty string that is passed on.
            final String name = new String(originBytes);
            Logger.log("process seine name = " + name);
            seineManager.notifyStatusError(name);
        }
    }
}
