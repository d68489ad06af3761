package com.renvozo.library.analytics.sdk.crypto.lightavro;

import java.io.OutputStream;

/**
 * Makes {@link Encoder}s.
 */
public class EncoderFactory {
    private static final EncoderFactory INSTANCE = new EncoderFactory();

    public static EncoderFactory get() {
        return INSTANCE;
    }

    /**
     * An encoder writing straight to the stream; a given encoder is not reused.
     */
    public Encoder directBinaryEncoder(OutputStream out, Encoder reuse) {
        return new Encoder(out);
    }
}
