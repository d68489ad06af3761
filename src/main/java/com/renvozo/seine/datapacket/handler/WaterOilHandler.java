/*
 * Parses a water-oil packet into a WaterOli: the first four payload bytes give the water-oil value
 * and the next four give the voltage, each converted by ByteConverter.bytesToInt, and the result
 * goes to notifyWaterOli.
 */
package com.renvozo.seine.datapacket.handler;

import android.support.annotation.NonNull;

import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.bean.DataPacket;
import com.renvozo.seine.bean.WaterOli;
import com.renvozo.seine.util.ByteConverter;
import com.renvozo.seine.util.Logger;

/**
 * 水油
 */
public class WaterOilHandler implements PacketProcessor {

    @Override
    public void handle(@NonNull final DataPacket dataPacket,
                       @NonNull final MTSeineManager seineManager) {
        // Payloads shorter than eight bytes are dropped without a callback; bytes past index 7 are
        // ignored.
        if (dataPacket.getDataPacket() != null && dataPacket.getDataPacket().length >= 8) {
            Logger.log("process water oil value");
            final WaterOli waterOli = new WaterOli();
            final byte[] waterOliBytes = new byte[4];
            // Copies bytes 0 to 3 out on their own so that bytesToInt sees just the water-oil
            // field; bytes 4 to 7 go into voltageBytes the same way.
            System.arraycopy(dataPacket.getDataPacket(), 0, waterOliBytes, 0, 4);
            final byte[] voltageBytes = new byte[4];
            System.arraycopy(dataPacket.getDataPacket(), 4, voltageBytes, 0, 4);
            final int waterOliValue = ByteConverter.bytesToInt(waterOliBytes);
            final int voltageValue = ByteConverter.bytesToInt(voltageBytes);

            Logger.log("water oil = " + waterOliValue + ",  voltage = " + voltageValue);

            waterOli.setWaterOilValue(waterOliValue);
            waterOli.setVoltageValue(voltageValue);
            seineManager.notifyWaterOli(waterOli);
        }
    }
}
