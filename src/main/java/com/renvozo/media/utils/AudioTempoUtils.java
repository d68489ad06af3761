/*
 * Wraps a native audio tempo and pitch processor that lives behind a long handle. Every method
 * forwards the handle, and this object, to a static native entry point in MediaRecorderModuleJNI,
 * then returns its int status or byte array unchanged. The public constructor creates the native
 * object and marks it owned. destroy frees the native object only when it is owned and then sets
 * the handle to 0. finalize calls destroy, so an instance that is never destroyed is freed when it
 * is collected.
 */
package com.renvozo.media.utils;

import android.util.Log;

import com.renvozo.media.NativeLibLoader;

public class AudioTempoUtils {
    private static String TAG = "MediaRecordCore";
    /**
     * True only when this wrapper created the native object, which means destroy must delete it.
     */
    protected transient boolean ownsNative;
    /**
     * Opaque native pointer. It is 0 after destroy, and every later call passes that 0 to native
     * code.
     */
    private transient long nativeHandle;

    static {
        // make sure the native library is loaded before any JNI call
        NativeLibLoader.loadLibraries();
    }

    /**
     * Passing isNew false wraps an existing native object without taking ownership of it.
     */
    protected AudioTempoUtils(long nativeHandle, boolean isNew) {
        this.ownsNative = isNew;
        this.nativeHandle = nativeHandle;
    }

    public AudioTempoUtils() {
        // The static block has already loaded the native libraries before this native constructor
        // runs.
        this(MediaRecorderModuleJNI.new_AudioTempoUtils(), true);
    }

    public int setRecordRate(float fRecordRate) {
        Log.d(TAG, "set rate " + fRecordRate);
        return MediaRecorderModuleJNI.AudioTempoUtils_setRecordRate(this.nativeHandle, this, fRecordRate);
    }

    public int setNonlinearBezierParam(float P1X, float P1Y, float P2X, float P2Y, float fRecordRate) {
        return MediaRecorderModuleJNI.AudioTempoUtils_setNolinearBezierParam(this.nativeHandle, this, P1X, P1Y, P2X, P2Y, fRecordRate);
    }

    public int setLogLevel(int logLevel) {
        return MediaRecorderModuleJNI.AudioTempoUtils_setLogLevel(this.nativeHandle, this, logLevel);
    }

    public int setInAudioParam(int inSampleRate, int inChannelCount, int inHeaderSize) {
        return MediaRecorderModuleJNI.AudioTempoUtils_setInAudioParam(this.nativeHandle, this, inSampleRate, inChannelCount, inHeaderSize);
    }

    public int setOutDataLimitDuration(long iDuration) {
        return MediaRecorderModuleJNI.AudioTempoUtils_setOutDataLimitDuration(this.nativeHandle, this, iDuration);
    }

    /**
     * The array and its count are passed as separate arguments, and this method does not compare
     * arraySize with the array's length.
     */
    public int setDropFrame(float[] arrayDropList, int arraySize) {
        return MediaRecorderModuleJNI.AudioTempoUtils_setDropFrame(this.nativeHandle, this, arrayDropList, arraySize);
    }

    /**
     * Synchronized so that an explicit destroy and the finalizer cannot both delete the same
     * native object.
     */
    public synchronized void destroy() {
        if (this.nativeHandle != 0) {
            if (this.ownsNative) {
                // Ownership is cleared before the delete, so a repeated call cannot free the
                // native object twice.
                this.ownsNative = false;
                MediaRecorderModuleJNI.delete_AudioTempoUtils(this.nativeHandle);
            }
            // The handle is zeroed even when it is not owned, which detaches this wrapper from
            // native memory owned by another.
            this.nativeHandle = 0L;
        }
    }

    public byte[] transfer(byte[] data, int iSize) {
        return MediaRecorderModuleJNI.AudioTempoUtils_transfer(this.nativeHandle, this, data, iSize);
    }

    public int init() {
        return MediaRecorderModuleJNI.AudioTempoUtils_init(this.nativeHandle, this);
    }

    public int setRecordPitch(float iPitch) {
        Log.d(TAG, "setRecordPitch " + iPitch);
        return MediaRecorderModuleJNI.AudioTempoUtils_setRecordPitch(this.nativeHandle, this, iPitch);
    }

    public byte[] flush() {
        return MediaRecorderModuleJNI.AudioTempoUtils_flush(this.nativeHandle, this);
    }

    /**
     * Unlike destroy, this leaves nativeHandle and ownsNative unchanged.
     */
    public int release() {
        return MediaRecorderModuleJNI.AudioTempoUtils_release(this.nativeHandle, this);
    }

    @Override
    protected void finalize() {
        destroy();
    }
}
