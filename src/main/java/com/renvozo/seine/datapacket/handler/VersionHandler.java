/*
 * Builds a version string by copying bytes as characters up to the first NUL, then trims
 * whitespace at both ends and passes the result to notifyMessage.
 */
package com.renvozo.seine.datapacket.handler;

import android.support.annotation.NonNull;

import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.bean.DataPacket;
import com.renvozo.seine.util.Logger;

/**
 * 版本号
 */
public class VersionHandler implements PacketProcessor {


    @Override
    public void handle(@NonNull final DataPacket dataPacket, @NonNull final MTSeineManager
            seineManager) {
        final byte[] originBytes = dataPacket.getDataPacket();
        if (originBytes != null) {
            final StringBuilder builder = new StringBuilder();
            for (final byte b : originBytes) {
                // Each byte maps to one char with sign extension, so ASCII reads as expected but a
                // byte such as 0xC3 becomes U+FFC3.
                final char c = (char) b;
                if (c != '\0') {
                    builder.append((char) b);
                } else {
                    // Bytes after the first NUL are ignored, so "1.0.2 \0\0" yields "1.0.2"; a
                    // payload that starts with NUL yields an empty string, which is still passed
                    // on.
                    break;
                }
            }
            final String version = builder.toString().trim();
            Logger.log("process version name = " + version);
            seineManager.notifyMessage(version);
        }
    }
}
