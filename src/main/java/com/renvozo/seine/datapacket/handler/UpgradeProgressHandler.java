/*
 * Forwards upgrade progress to notifyShoot as the first payload byte read unsigned, so 0x64
 * arrives as 100 and 0xFF as 255; the value is not clamped.
 */
package com.renvozo.seine.datapacket.handler;

import android.support.annotation.NonNull;

import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.bean.DataPacket;
import com.renvozo.seine.util.Logger;

/**
 * 获取升级进度
 */
public class UpgradeProgressHandler implements PacketProcessor {
    @Override
    public void handle(@NonNull final DataPacket dataPacket,
                       @NonNull final MTSeineManager seineManager) {
        final byte[] originBytes = dataPacket.getDataPacket();
        // A null or empty payload produces no progress call.
        if (originBytes != null && originBytes.length > 0) {
            final int value = originBytes[0] & 0xff;
            Logger.log("process ota upgrade progress = " + value);
            seineManager.notifyShoot(value);
        }
    }
}
