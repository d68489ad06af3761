/*
 * Wraps one native result object through a long handle and reads or writes typed values on it by
 * string key. recycle destroys the native object and sets a flag. finalize destroys it only when
 * recycle has not already done so, so the object is freed once. The rectangle getters turn flat
 * x,y,width,height float groups from native code into RectF left,top,right,bottom values.
 */
package com.renvozo.core.skin;

import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;

/**
 * MTSkinResult wrap the return value of skin algorithm. It is used by MTSkinData.
 */
public class MTSkinResult {

    static {
        // The three libraries share one try, so a failure on one skips the rest. The runtime
        // libraries below are each tried on their own.
        try {
            System.loadLibrary("mttypes");
            System.loadLibrary("mtnn");
            System.loadLibrary("mtskinanalysis");
        } catch (Throwable w) {
            Log.w("SkinAnalysis", "Load error : " + w);
        }

        try{
            System.loadLibrary("c++_shared");
        }catch (UnsatisfiedLinkError e){
            Log.w("SkinAnalysis", "Load error : " + e);
        }

        try{
            System.loadLibrary("gnustl_shared");
        }catch (UnsatisfiedLinkError e){
            Log.w("SkinAnalysis", "Load error : " + e);
        }
    }

    /**
     * Set once in the constructor. Every keyed accessor passes it to native code.
     */
    private final long mNativeInstance;
    /**
     * Becomes true after recycle and then stops finalize and later recycle calls from destroying
     * the instance again.
     */
    private boolean mRecycle;

    private static native long nativeCreate();

    private static native void nativeDestroy(long instance);

    private static native boolean nativeSetIntValueForKey(long instance, String key, int value);

    private static native boolean nativeSetFloatValueForKey(long instance, String key, float value);

    private static native int nativeGetIntValueForKey(long instance, String key);

    private static native float nativeGetFloatValueForKey(long instance, String key);

    private static native boolean nativeGetBooleanValueForKey(long instance, String key);

    private static native boolean nativeSetBooleanValueForKey(long instance, String key, boolean value);

    private static native float[] nativeGetRectArrayValueForKey(long instance, String key, int numOfElement);

    private static native float[] nativeGetFloatArrayValueForKey(long instance, String  key , int numOfElement);

    private static native int[] nativeGetIntArrayValueForKey(long instance, String  key , int numOfElement);

    public MTSkinResult() {
        mNativeInstance = nativeCreate();
        mRecycle = false;


    }

    public long nativeInstance(){
        return mNativeInstance;
    }

    @Override
    protected void finalize() throws Throwable {
        // When recycle already ran, the destroy is skipped so the native object is not freed a
        // second time.
        if (!isRecycle()) {
            nativeDestroy(mNativeInstance);
        }
        super.finalize();
    }

    protected void recycle() {
        if (!isRecycle()) {
            nativeDestroy(mNativeInstance);
        }
        // Set even when the instance was already recycled, so repeated calls stay harmless.
        mRecycle = true;
    }

    protected boolean isRecycle() {
        return mRecycle;
    }

    protected boolean setIntValueForKey(String key, int value){

        return nativeSetIntValueForKey(mNativeInstance, key, value);

    }

    protected boolean setFloatValueForKey(String key, float value) {

        return nativeSetFloatValueForKey(mNativeInstance, key, value);

    }

    protected int getIntValueForKey(String key) {

        return nativeGetIntValueForKey(mNativeInstance, key);

    }

    protected float getFloatValueForKey(String key) {

        return nativeGetFloatValueForKey(mNativeInstance, key);

    }

    protected boolean getBooleanValueForKey(String key) {

        return nativeGetBooleanValueForKey(mNativeInstance, key);

    }

    protected boolean setBooleanValueForKey(String key, boolean value) {

        return nativeSetBooleanValueForKey(mNativeInstance, key, value);

    }

    protected ArrayList<RectF> getRectArrayForKey(String key, int numOfElement) {

        // numOfElement is passed to native code as is; the number of rectangles returned follows
        // from the length of the returned array.
        float[] rectArr = nativeGetRectArrayValueForKey(mNativeInstance, key, numOfElement);
        ArrayList<RectF> result = new ArrayList<>();
        result.clear();
        // A null array, or one shorter than 4 floats, gives an empty list rather than null.
        if (rectArr == null || rectArr.length < 4) {

            return result;

        }

        for (int i = 0; i < rectArr.length / 4; i++) {

            // Each group of 4 floats is x, y, width, height. For example, (10,20,30,40) becomes
            // RectF(10,20,40,60). The last 1 to 3 floats are ignored when the length is not a
            // multiple of 4.
            RectF rectF = new RectF(rectArr[4 * i], rectArr[4 * i + 1], rectArr[4 * i] + rectArr[4 * i + 2], rectArr[4 * i + 1] + rectArr[4 * i + 3]);
            result.add(rectF);

        }

        return result;

    }

    protected RectF getRectForKey(String key) {

        // Asks for one rectangle. Any result that is not exactly 4 floats returns null, and so
        // does a longer array.
        float[] rectArr = nativeGetRectArrayValueForKey(mNativeInstance, key, 1);
        RectF rectF = null;
        if (rectArr == null || rectArr.length != 4) {
            return rectF;

        }

        rectF = new RectF(rectArr[0], rectArr[1], rectArr[0] + rectArr[2], rectArr[1] + rectArr[3]);

        return rectF;

    }

    protected float[] getFloatArrayValueForKey(String key ,int numOfElement){
        // A count of zero or less returns null without a native call. The int-array getter below
        // has no such check and passes the count straight to native code.
        if(numOfElement <= 0 ){
            return null;
        }

        return nativeGetFloatArrayValueForKey(mNativeInstance,key,numOfElement);

    }

    protected int[] getIntArrayValueForKey(String key ,int numOfElement){

        return nativeGetIntArrayValueForKey(mNativeInstance,key,numOfElement);

    }


}
