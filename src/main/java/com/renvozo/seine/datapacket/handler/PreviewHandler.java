/*
 * Calls notifyConnect when a preview packet's first byte, masked to 0 to 255, equals 1. Any other
 * value, an empty payload or a null one is ignored, and nothing is logged.
 */
package com.renvozo.seine.datapacket.handler;

import android.support.annotation.NonNull;

import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.bean.DataPacket;

/**
 * 预览
 */
public class PreviewHandler implements PacketProcessor {
    @Override
    public void handle(@NonNull final DataPacket dataPacket,
                       @NonNull final MTSeineManager seineManager) {
        final byte[] originBytes = dataPacket.getDataPacket();
        if (originBytes != null && originBytes.length > 0) {
            final int value = originBytes[0] & 0xff;
            if (value == 1) {
                seineManager.notifyConnect();
            }
        }
    }
}
