/*
 * On a shutdown packet, logs the event and moves the manager to the DISCONNECT state without
 * reading the payload, so even an empty or null payload triggers it.
 */
package com.renvozo.seine.datapacket.handler;

import android.support.annotation.NonNull;

import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.bean.DataPacket;
import com.renvozo.seine.util.Logger;

/**
 * 关机
 */
public class ShutDownHandler implements PacketProcessor {
    @Override
    public void handle(@NonNull final DataPacket dataPacket,
                       @NonNull final MTSeineManager seineManager) {
        Logger.log("seine shut down");
        seineManager.setState(MTSeineManager.MTSeineState.DISCONNECT);
    }
}
