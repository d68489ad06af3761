/*
 * Decodes the payload of a normal photo packet into a Bitmap and reports it through notifyImage
 * with a null light, where the white, polarized and UV handlers pass their Light value.
 */
package com.renvozo.seine.datapacket.handler;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.bean.DataPacket;
import com.renvozo.seine.util.BitmapDecoder;
import com.renvozo.seine.util.Logger;

/**
 * 普通拍照数据
 */
public class NormalHandler implements PacketProcessor {
    @Override
    public void handle(@NonNull final DataPacket dataPacket,
                       @NonNull final MTSeineManager seineManager) {
        Logger.log("process normal bitmap");
        final Bitmap bitmap = BitmapDecoder.decode(dataPacket.getDataPacket());
        seineManager.notifyImage(bitmap, null);
    }
}
