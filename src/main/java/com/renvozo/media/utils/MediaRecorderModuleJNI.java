/*
 * Declares the static native entry points behind AudioTempoUtils. new_AudioTempoUtils returns a
 * raw handle and delete_AudioTempoUtils frees one. Every other method takes that handle along with
 * the Java wrapper. This class loads no library itself. AudioTempoUtils' static block loads the
 * libraries before its constructor calls new_AudioTempoUtils.
 */
package com.renvozo.media.utils;

public class MediaRecorderModuleJNI {
    public static final native byte[] AudioTempoUtils_flush(long handle, AudioTempoUtils audioTempoUtils);

    public static final native int AudioTempoUtils_init(long handle, AudioTempoUtils audioTempoUtils);

    public static final native int AudioTempoUtils_release(long handle, AudioTempoUtils audioTempoUtils);

    public static final native int AudioTempoUtils_setDropFrame(long handle, AudioTempoUtils audioTempoUtils, float[] dropList, int size);

    public static final native int AudioTempoUtils_setInAudioParam(long handle, AudioTempoUtils audioTempoUtils, int sampleRate, int channelCount, int headerSize);

    public static final native int AudioTempoUtils_setLogLevel(long handle, AudioTempoUtils audioTempoUtils, int logLevel);

    public static final native int AudioTempoUtils_setNolinearBezierParam(long handle, AudioTempoUtils audioTempoUtils, float p1x, float p1y, float p2x, float p2y, float rate);

    public static final native int AudioTempoUtils_setOutDataLimitDuration(long handle, AudioTempoUtils audioTempoUtils, long duration);

    public static final native int AudioTempoUtils_setRecordPitch(long handle, AudioTempoUtils audioTempoUtils, float pitch);

    public static final native int AudioTempoUtils_setRecordRate(long handle, AudioTempoUtils audioTempoUtils, float rate);

    public static final native byte[] AudioTempoUtils_transfer(long handle, AudioTempoUtils audioTempoUtils, byte[] data, int size);

    /**
     * Takes only the handle, and AudioTempoUtils.destroy is the only caller shown.
     */
    public static final native void delete_AudioTempoUtils(long handle);

    /**
     * The returned value is what the wrapper stores in nativeHandle.
     */
    public static final native long new_AudioTempoUtils();
}
