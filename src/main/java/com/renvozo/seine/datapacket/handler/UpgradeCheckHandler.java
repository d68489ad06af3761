/*
 * Handles the upgrade-check reply by reading the first payload byte unsigned and calling
 * notifyShootState with true when it is 1, and false for any other value such as 0 or 2.
 */
package com.renvozo.seine.datapacket.handler;

import android.support.annotation.NonNull;

import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.bean.DataPacket;
import com.renvozo.seine.util.Logger;

/**
 * 升级校验
 */
public class UpgradeCheckHandler implements PacketProcessor {
    @Override
    public void handle(@NonNull final DataPacket dataPacket,
                       @NonNull final MTSeineManager seineManager) {
        final byte[] originBytes = dataPacket.getDataPacket();
        // Nothing is called for a null or empty payload.
        if (originBytes != null && originBytes.length > 0) {
            final int value = originBytes[0] & 0xff;
            Logger.log("process ota check upgrade  = " + value);
            seineManager.notifyShootState(value == 1);
        }
    }
}
