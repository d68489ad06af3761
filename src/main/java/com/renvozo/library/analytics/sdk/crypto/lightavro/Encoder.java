package com.renvozo.library.analytics.sdk.crypto.lightavro;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Writes values in the Avro binary encoding: int and long as zig-zag varints, strings as their
 * UTF-8 length then bytes, doubles as 8 little-endian bytes, a union branch as its index, and
 * arrays and maps as one block of items ended by a zero count.
 */
public class Encoder {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final OutputStream mOut;

    Encoder(OutputStream out) {
        mOut = out;
    }

    public void writeInt(int n) throws IOException {
        writeLong(n);
    }

    public void writeLong(long n) throws IOException {
        long value = (n << 1) ^ (n >> 63);
        while ((value & ~0x7FL) != 0) {
            mOut.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        mOut.write((int) value);
    }

    public void writeString(String s) throws IOException {
        if (s == null) {
            s = "";
        }
        byte[] bytes = s.getBytes(UTF_8);
        writeLong(bytes.length);
        mOut.write(bytes);
    }

    public void writeDouble(double d) throws IOException {
        long bits = Double.doubleToRawLongBits(d);
        for (int i = 0; i < 8; i++) {
            mOut.write((int) (bits >>> (8 * i)) & 0xFF);
        }
    }

    public void writeIndex(int unionIndex) throws IOException {
        writeInt(unionIndex);
    }

    public void writeArrayStart() {
        // the item count written by setItemCount opens the block
    }

    public void writeMapStart() {
        // the item count written by setItemCount opens the block
    }

    /**
     * Opens the block of items; a zero count writes nothing, the end marker follows.
     */
    public void setItemCount(long itemCount) throws IOException {
        if (itemCount > 0) {
            writeLong(itemCount);
        }
    }

    public void startItem() {
        // items follow one another inside the block
    }

    public void writeArrayEnd() throws IOException {
        writeLong(0);
    }

    public void writeMapEnd() throws IOException {
        writeLong(0);
    }

    public void flush() throws IOException {
        mOut.flush();
    }
}
