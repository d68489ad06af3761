/*
 * Keeps process-wide decoder settings in static fields: a bit mask of enabled video decoders and a
 * separate set of option flags. Each decoder type number doubles as its bit index, so the setters
 * and getDecoderEnable only shift by the type. Every setter ignores unknown type numbers, and
 * getDecoderEnable reads them back as disabled. Because the state is static, every caller in the
 * process shares and sees the same settings.
 */
package com.renvozo.mtplayer;

public class MTDecoderConfig {
    public static final int AVCODEC = 0;
    public static final int MEDIACODEC_AVC = 1;
    public static final int MEDIACODEC_HEVC = 2;
    public static final int LENT_HEVC = 3;

    /**
     * The flags use bits 0, 1 and 4, and each one is toggled independently by its own setter
     * below.
     */
    public static final int DECODER_CONFIG_FALLBACK_TO_AVCODEC = (1 << 0);
    public static final int DECODER_CONFIG_FALLBACK_TO_LENT = (1 << 1);
    public static final int DECODER_CONFIG_CREATE_BY_TYPE = (1 << 4);

    // Bit mask of enabled decoders, indexed by decoder type
    public static long mVideoDecoder = (1L << AVCODEC);
    public static int mVideoDecoderConfigFlags = 0;

    public static boolean getDecoderEnable(int decoder) {
        boolean ret = false;

        switch (decoder) {
            case AVCODEC:
            case MEDIACODEC_AVC:
            case MEDIACODEC_HEVC:
            case LENT_HEVC:
                // Example: with the default mask of 1, MEDIACODEC_AVC gives (1 >> 1) & 1 = 0, so
                // false, while AVCODEC gives 1, so true.
                ret = ((mVideoDecoder >> decoder) & 1L) == 1L;
                break;
        }
        return ret;
    }

    public static boolean isMediaCodecEnable() {
        return getDecoderEnable(MEDIACODEC_AVC) || getDecoderEnable(MEDIACODEC_HEVC);
    }

    public static void setDecoder(int decoder, boolean enable) {
        if (enable) {
            setDecoderEnable(decoder);
        } else {
            setDecoderDisable(decoder);
        }
    }

    /**
     * AVCODEC has no case here, so once its bit is set it cannot be cleared through these methods.
     */
    public static void setDecoderDisable(int decoder) {
        switch (decoder) {
            case MEDIACODEC_AVC:
            case MEDIACODEC_HEVC:
            case LENT_HEVC:
                mVideoDecoder &= ~(1L << decoder);
                break;
        }
    }

    public static void setDecoderEnable(int decoder) {
        switch (decoder) {
            case AVCODEC:
            case MEDIACODEC_AVC:
            case MEDIACODEC_HEVC:
            case LENT_HEVC:
                // Enabling MEDIACODEC_HEVC on the default mask of 1 ORs in 4, which gives 5.
                mVideoDecoder |= (1L << decoder);
                break;
        }
    }

    public static void setFallbackToLent(boolean fallback) {
        if (fallback) {
            mVideoDecoderConfigFlags |= DECODER_CONFIG_FALLBACK_TO_LENT;
        } else {
            mVideoDecoderConfigFlags &= ~DECODER_CONFIG_FALLBACK_TO_LENT;
        }
    }

    public static void setFallbackToFfmpeg(boolean fallback) {
        if (fallback) {
            mVideoDecoderConfigFlags |= DECODER_CONFIG_FALLBACK_TO_AVCODEC;
        } else {
            mVideoDecoderConfigFlags &= ~DECODER_CONFIG_FALLBACK_TO_AVCODEC;
        }
    }

    public static void setMediaCodecCreateBy(boolean createByType) {
        if (createByType) {
            mVideoDecoderConfigFlags |= DECODER_CONFIG_CREATE_BY_TYPE;
        } else {
            mVideoDecoderConfigFlags &= ~DECODER_CONFIG_CREATE_BY_TYPE;
        }
    }
}
