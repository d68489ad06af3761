/*
 * Decodes a polarized-light photo payload into a Bitmap and reports it to notifyImage tagged
 * Light.POL. A null payload is skipped, while an empty one is still decoded.
 */
package com.renvozo.seine.datapacket.handler;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.bean.DataPacket;
import com.renvozo.seine.util.BitmapDecoder;
import com.renvozo.seine.util.Logger;

/**
 * 美偏光
 */
public class PolHandler implements PacketProcessor {
    @Override
    public void handle(@NonNull final DataPacket dataPacket,
                       @NonNull final MTSeineManager seineManager) {
        final byte[] originBytes = dataPacket.getDataPacket();
        if (originBytes != null) {
            Logger.log("process pol bitmap = " + originBytes.length);
            // getDataPacket returns the same array already checked as originBytes, so the decoder
            // gets the bytes that were logged.
            final Bitmap bitmap = BitmapDecoder.decode(dataPacket.getDataPacket());
            seineManager.notifyImage(bitmap, MTSeineManager.Light.POL);
        }
    }
}
