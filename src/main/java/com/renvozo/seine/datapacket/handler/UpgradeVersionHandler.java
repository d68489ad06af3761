/*
 * Handles the upgrade-version reply: the first payload byte, read unsigned, becomes a flag that is
 * true only for 1 and is passed to notifyShootMode.
 */
package com.renvozo.seine.datapacket.handler;

import android.support.annotation.NonNull;

import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.bean.DataPacket;
import com.renvozo.seine.util.Logger;

/**
 * 版本是否可升级
 */
public class UpgradeVersionHandler implements PacketProcessor {
    @Override
    public void handle(@NonNull final DataPacket dataPacket,
                       @NonNull final MTSeineManager seineManager) {
        final byte[] originBytes = dataPacket.getDataPacket();
        // Nothing is reported when the payload is null or empty.
        if (originBytes != null && originBytes.length > 0) {
            final int value = originBytes[0] & 0xff;
            Logger.log("process ota version upgrade  = " + value);
            seineManager.notifyShootMode(value == 1);
        }
    }
}
