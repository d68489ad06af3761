/*
 * Builds and parses a framed binary format: the ASCII head "FRAM", three little-endian 4-byte ints
 * (command type, data type, payload length), the payload, then the end "FEND". toBytes builds a
 * whole frame and toHeader only its 16-byte start; indexOfHead, indexOfMarker and isFrameEnd
 * locate boundaries in received bytes, and frameEnd supplies the closing bytes. hexToBytes turns
 * uppercase hex text into bytes.
 */
package com.renvozo.seine.util;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.renvozo.seine.datapacket.CommandPacket;

import java.util.Locale;

public class ByteConverter {
    private static final byte[] FRAME_HEAD = "FRAM".getBytes();
    private static final byte[] FRAME_END = "FEND".getBytes();

    /**
     * Little-endian: b1 is least significant, so bytes 0x10, 0x00, 0x00, 0x00 give 16.
     */
    public static int bytesToInt(byte b1, byte b2, byte b3, byte b4) {
        return ((b4 & 0xff) << 24) | ((b3 & 0xff) << 16) |
                ((b2 & 0xff) << 8) | (b1 & 0xff);
    }


    /**
     * Reads only the first four bytes; a shorter array throws ArrayIndexOutOfBoundsException.
     */
    public static int bytesToInt(byte[] b) {
        return bytesToInt(b[0], b[1], b[2], b[3]);
    }

    /**
     * Inverse of bytesToInt, least significant byte first: 300 (0x12C) becomes {0x2C, 0x01, 0x00,
     * 0x00}.
     */
    private static byte[] emptyBytes(int i) {
        return new byte[]{(byte) i, (byte) (i >> 8), (byte) (i >> 16), (byte) (i >> 24)};
    }

    /**
     * Only uppercase hex digits are recognised; any other character yields -1.
     */
    private static int hexValue(char hex) {
        String c = "0123456789ABCDEF";
        return (byte) c.indexOf(hex);
    }

    /**
     * The mask keeps the low eight bits, so the allowed upper bound 0x100 becomes 0.
     */
    public static byte[] toSingleByte(@IntRange(from = 0, to = 0x100) int value) {
        return new byte[]{(byte) (value & 0xFF)};
    }

    /**
     * With a 3-byte payload the frame is 23 bytes: head at 0-3, command type 4-7, data type 8-11,
     * length 12-15, payload 16-18, end 19-22; null data gives a 20-byte frame with length 0.
     */
    public static byte[] toBytes(@NonNull CommandPacket packet) {
        byte[] data = packet.getData();
        int index = 0;
        int len = data != null ? data.length : index;
        byte[] res = new byte[16 + len + 4];

        // put header
        System.arraycopy(FRAME_HEAD, 0, res, index, 4);
        // The index += 4 in the argument runs before the copy, so the three ints land at offsets
        // 4, 8 and 12.
        System.arraycopy(emptyBytes(packet.getCommand().mCommandType), 0, res, index += 4, 4);
        System.arraycopy(emptyBytes(packet.getCommand().mDataType), 0, res, index += 4, 4);
        System.arraycopy(emptyBytes(len), 0, res, index += 4, 4);
        index += 4;

        if (data != null) {
            // put command data
            System.arraycopy(data, 0, res, index, data.length);
        }

        // put end
        System.arraycopy(FRAME_END, 0, res, index + len, 4);

        return res;
    }


    /**
     * The length field is written exactly as given and is not checked against any payload.
     */
    public static byte[] toHeader(@NonNull CommandPacket packet, int len) {
        int index = 0;
        byte[] res = new byte[16];

        // put header
        System.arraycopy(FRAME_HEAD, 0, res, index, 4);
        System.arraycopy(emptyBytes(packet.getCommand().mCommandType), 0, res, index += 4, 4);
        System.arraycopy(emptyBytes(packet.getCommand().mDataType), 0, res, index += 4, 4);
        System.arraycopy(emptyBytes(len), 0, res, index += 4, 4);

        return res;
    }

    /**
     * Two characters per byte, so "0A1F" gives {0x0A, 0x1F}; an odd final character is dropped.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        char[] hexChars = hex.toCharArray();
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((hexValue(hexChars[i * 2]) << 4) | hexValue(hexChars[i * 2 + 1]));
        }
        return bytes;
    }

    /**
     * Returns the offset of the first "FRAM"; the loop stops at length - 3 so that i + 3 stays in
     * range.
     */
    public static int indexOfHead(byte[] bytes) {
        if (bytes.length < 4) {
            return -1;
        }

        for (int i = 0; i < bytes.length - 3; i++) {
            if (bytes[i] == FRAME_HEAD[0] &&
                    bytes[i + 1] == FRAME_HEAD[1] &&
                    bytes[i + 2] == FRAME_HEAD[2] &&
                    bytes[i + 3] == FRAME_HEAD[3]) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the offset of the first occurrence of this fixed six-byte sequence; arrays shorter
     * than six bytes never enter the loop and give -1.
     */
    public static int indexOfMarker(byte[] bytes) {
        byte[] header = new byte[]{(byte) 0xFF, 0x55, 0x02, 0x00, (byte) 0xEE, 0x10};
        for (int i = 0; i < bytes.length - 5; i++) {
            if (bytes[i] == header[0] &&
                    bytes[i + 1] == header[1] &&
                    bytes[i + 2] == header[2] &&
                    bytes[i + 3] == header[3] &&
                    bytes[i + 4] == header[4] &&
                    bytes[i + 5] == header[5]) {
                return i;
            }
        }
        return -1;
    }


    public static boolean isFrameEnd(byte b1, byte b2, byte b3, byte b4) {
        return (b1 == FRAME_END[0] &&
                b2 == FRAME_END[1] &&
                b3 == FRAME_END[2] &&
                b4 == FRAME_END[3]);
    }

    public static String format(String first, String second) {
        return String.format(Locale.CHINA, "", first, second);
    }

    /**
     * Returns a fresh copy, so callers cannot alter the shared FRAME_END array.
     */
    public static byte[] frameEnd(){
           int len = 4;
           byte[] bytes = new byte[len];
           System.arraycopy(FRAME_END, 0, bytes, 0, len);
           return  bytes;
    }
}
