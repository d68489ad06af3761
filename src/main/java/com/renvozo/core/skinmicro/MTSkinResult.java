/*
 * Owns one native key-value result store, created with the object and released in finalize, and
 * forwards every typed get or set to native code with a string key. MTSkinMicro hands the handle
 * from nativeInstance to its native tasks, which fill the store; callers then read values back,
 * and bitmaps can be read with the key a TaskType supplies. The rectangle getters turn native x,
 * y, width, height quadruples into RectF bounds.
 */
package com.renvozo.core.skinmicro;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.getkeepsafe.relinker.ReLinker;
import com.renvozo.core.MteApplication;

import java.util.ArrayList;

public class MTSkinResult {
    static {
        // Loads the same libraries as MTSkinMicro, so either class can be initialized first; this
        // also needs the MteApplication instance to exist.
        ReLinker.loadLibrary(MteApplication.getInstance().getContext(), "MTSkinMicro");
        ReLinker.loadLibrary(MteApplication.getInstance().getContext(), "mtskinmicro_jni");
    }

    private static native long nativeCreate();

    /**
     * Created during field initialization, so each instance has its own store before the
     * constructor body runs. Being final, it ensures finalize destroys exactly the store that was
     * created.
     */
    private final long mNativeInstance = nativeCreate();

    private static native void nativeDestroy(long aNativeInstance);

    private static native float nativeGetFloatValueForKey(long aNativeInstance, String key);

    private static native boolean nativeSetFloatValueForKey(long aNativeInstance, String key, float value);

    private static native int nativeGetIntValueForKey(long aNativeInstance, String key);

    private static native boolean nativeSetIntValueForKey(long aNativeInstance, String key, int value);

    private static native boolean nativeGetBooleanValueForKey(long aNativeInstance, String key);

    private static native String nativeGetStringValueForKey(long aNativeInstance, String key);

    private static native float[] nativeGetFloatArrayValueForKey(long aNativeInstance, String key, int aSize);

    private static native boolean nativeSetFloatArrayValueForKey(long aNativeInstance, String key, float[] value);

    private static native int[] nativeGetIntArrayValueForKey(long aNativeInstance, String key, int aSize);

    private static native boolean nativeSetIntArrayValueForKey(long aNativeInstance, String key, int[] value);

    private static native byte[] nativeGetByteArrayValueForKey(long aNativeInstance, String key, int aSize);

    private static native float[] nativeGetRectArrayValueForKey(long aNativeInstance, String key, int aSize);

    private static native Bitmap nativeGetBitmapForKey(long aNativeInstance, String key, int aWidth, int aHeight, Bitmap.Config config);

    private static native Bitmap nativeGetBitmapForKeyAndType(long aNativeInstance, String key, int aWidth, int aHeight, int aType);



    public MTSkinResult() {

    }

    @Override
    protected void finalize() throws Throwable {
        // The store is freed only at finalization, so keep this object referenced for as long as
        // its handle is used elsewhere, such as in a native task call.
        nativeDestroy(mNativeInstance);
        super.finalize();
    }

    /**
     * Returns the raw handle without transferring ownership; this object still destroys the store.
     */
    public long nativeInstance() {
        return mNativeInstance;
    }

    public float getFloatValueForKey(String key) {
        return nativeGetFloatValueForKey(mNativeInstance, key);
    }

    public boolean setFloatValueForKey(String key, float value) {
        return nativeSetFloatValueForKey(mNativeInstance, key, value);
    }

    public int getIntValueForKey(String key) {
        return nativeGetIntValueForKey(mNativeInstance, key);
    }

    public boolean setIntValueForKey(String key, int value) {
        return nativeSetIntValueForKey(mNativeInstance, key, value);
    }

    public boolean getBooleanValueForKey(String key) {
        return nativeGetBooleanValueForKey(mNativeInstance, key);
    }

    public String getStringValueForKey(String key) {
        return nativeGetStringValueForKey(mNativeInstance, key);
    }

    public float[] getFloatArrayValueForKey(String key, int aSize) {
        return nativeGetFloatArrayValueForKey(mNativeInstance, key, aSize);
    }

    public boolean setFloatArrayValueForKey(String key, float[] value) {
        return nativeSetFloatArrayValueForKey(mNativeInstance, key, value);
    }

    public int[] getIntArrayValueForKey(String key, int aSize) {
        return nativeGetIntArrayValueForKey(mNativeInstance, key, aSize);
    }

    public boolean setIntArrayValueForKey(String key, int[] value) {
        return nativeSetIntArrayValueForKey(mNativeInstance, key, value);
    }

    public byte[] getByteArrayValueForKey(String key, int aSize) {
        return nativeGetByteArrayValueForKey(mNativeInstance, key, aSize);
    }

    /**
     * Requests one rectangle and builds it only when exactly four floats come back; any other
     * length, or null, yields null. For example, [10, 20, 30, 40] becomes left 10, top 20, right
     * 40, bottom 60.
     */
    public RectF getRectForKey(String key) {
        RectF rect = null;
        float[] array = nativeGetRectArrayValueForKey(mNativeInstance, key, 1);
        if (array != null) {
            if (array.length == 4) {
                rect = new RectF(array[0], array[1], array[0] + array[2], array[1] + array[3]);
            }
        }
        return rect;
    }

    /**
     * Never returns null; a null or short array gives an empty list. The list holds length/4
     * rectangles, so a 9-float array yields two rectangles and the last float is ignored. count is
     * only forwarded to native code; the number of rectangles comes from the returned length.
     */
    public ArrayList<RectF> getRectArrayForKey(String key, int count) {
        float[] array = nativeGetRectArrayValueForKey(mNativeInstance, key, count);
        ArrayList<RectF> rects = new ArrayList<RectF>();
        rects.clear();
        if (array != null) {
            if (array.length >= 4) {
                for (int i = 0; i < array.length / 4; i++) {
                    RectF rect = new RectF(array[4 * i], array[4 * i + 1], array[4 * i] + array[4 * i + 2], array[4 * i + 1] + array[4 * i + 3]);
                    rects.add(rect);
                }
            }
        }
        return rects;
    }

    /**
     * Combines the key from getBitmapKey with the task's native code; aWidth and aHeight are
     * forwarded unchanged.
     */
    public Bitmap getBitmapForType(MTSkinMicro.TaskType aType, int aWidth, int aHeight) {

        return nativeGetBitmapForKeyAndType(mNativeInstance, aType.getBitmapKey(), aWidth, aHeight, aType.taskType());
    }

    /**
     * Works like getBitmapForType but with a caller-chosen key; the task code is still passed
     * alongside it.
     */
    public Bitmap getBitmapForTypeAndKey(MTSkinMicro.TaskType aType, String key, int aWidth, int aHeight) {
        return nativeGetBitmapForKeyAndType(mNativeInstance, key, aWidth, aHeight, aType.taskType());
    }
}
