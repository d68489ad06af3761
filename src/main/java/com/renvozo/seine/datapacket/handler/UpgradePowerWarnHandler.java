/*
 * On the low-battery upgrade warning, calls notifyShootDone without reading the payload, so any
 * packet with this id triggers it, even an empty one.
 */
package com.renvozo.seine.datapacket.handler;

import android.support.annotation.NonNull;

import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.bean.DataPacket;

/**
 * 升级电量不足
 */
public class UpgradePowerWarnHandler implements PacketProcessor {
    @Override
    public void handle(@NonNull final DataPacket dataPacket,
                       @NonNull final MTSeineManager seineManager) {
        seineManager.notifyShootDone();
    }
}
