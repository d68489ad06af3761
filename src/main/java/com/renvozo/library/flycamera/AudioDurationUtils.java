package com.renvozo.library.flycamera;

/**
 * Durations of PCM audio buffers.
 */
public final class AudioDurationUtils {
    private AudioDurationUtils() {
    }

    /**
     * @param byteCount      size of the PCM data in bytes
     * @param bytesPerSample bytes of one sample of one channel (2 for 16-bit PCM)
     * @param sampleRate     samples per second of one channel
     * @param channelCount   interleaved channels
     * @return how long the data plays, in microseconds; 0 for an empty format
     */
    public static long computeDurationUs(int byteCount, int bytesPerSample, int sampleRate, int channelCount) {
        long bytesPerSecond = (long) bytesPerSample * sampleRate * channelCount;
        if (bytesPerSecond <= 0) {
            return 0;
        }
        return byteCount * 1000000L / bytesPerSecond;
    }
}
