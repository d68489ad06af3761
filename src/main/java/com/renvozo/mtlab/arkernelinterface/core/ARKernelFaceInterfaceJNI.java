/*
 * Holds face detection results in a native object and forwards each setter to it by handle. The
 * superclass constructor loads the libraries, and this constructor then creates the native
 * instance whose handle every setter passes. Per-face setters take an index that selects the face.
 * getHandle lets ARKernelInterfaceJNI.setNativeFaceData give this object to a kernel instance, and
 * finalize destroys the native instance when the object is collected.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import com.renvozo.mtlab.arkernelinterface.NativeLibraryLoader;

public class ARKernelFaceInterfaceJNI extends NativeLibraryLoader {
    /**
     * Native address of the face-data object; passed as the first argument of every native call
     * here.
     */
    private long handle = 0;
    public ARKernelFaceInterfaceJNI() {
        // The field initializer has already set 0 before this body runs, so each new object gets
        // its own native instance.
        if(handle == 0) {
            handle = nativeCreateInstance();
        }
    }

    public void setFaceCount(int count) {
        nativeSetFaceCount(handle, count);
    }

    public void setFaceRect(int index, float left, float top, float right, float bottom) {
        nativeSetFaceRect(handle, index, left, top, right, bottom);
    }

    public void setFaceId(int index, int id) {
        nativeSetFaceID(handle, index, id);
    }

    /**
     * The index picks the face, as in the other per-face setters; the array goes to native code as
     * given, with no length check here.
     */
    public void setFacialLandmark2D(int index, float[] pointArray) {
        nativeSetFacialLandmark2D(handle, index, pointArray);
    }

    /**
     * setNativeFaceData passes this address, not the Java object, to the kernel.
     */
    public long getHandle() {
        return handle;
    }

    public void setPointCount2D(int index, int pointCnt){
        nativeSetPointCount2D(handle, index, pointCnt);
    }

    public void setGender(int index, int value){
        nativeSetGender(handle, index, value);
    }
    public void setAge(int index, int value){
        nativeSetAge(handle, index, value);
    }
    public void setRace(int index, int value){
        nativeSetRace(handle, index, value);
    }
    private native long nativeCreateInstance();
    private native void nativeDestroyInstance(long handle);

    private native void nativeSetFaceCount(long handle, int count);
    private native void nativeSetFaceRect(long handle, int index, float left, float top, float right, float bottom);
    private native void nativeSetFaceID(long handle, int index, int id);
    private native void nativeSetFacialLandmark2D(long handle, int index, float[] pointArray);
    private native void nativeSetPointCount2D(long handle, int index, int pointCnt);

    private native void nativeSetFacialInterPoint(long handle, int index, float[] pointArray);
    private native void nativeSetDetectSize(long handle, int width, int height);
    private native void nativeSetGender(long handle, int index, int value);
    private native void nativeSetAge(long handle, int index, int value);
    private native void nativeSetRace(long handle, int index, int value);

    private native float[] nativeGetPosEstimate(long handle, int index);
    private native void nativeSetPosEstimate(long handle, int index,float pos_x, float pos_y, float pos_z,
                                      float eular_x, float eular_y, float eular_z);
    private native float[] nativeGetFaceRect(long handle, int index);
    private native float[] nativeGetFacialInterPoint(long handle,int index);

    private native int nativeGetGender(long handle, int index);

    private native int nativeGetAge(long handle, int index);

    private native int nativeGetRace(long handle, int index);

    private native int nativeGetPointCount2D(long handle, int index);

    private native int nativeGetFaceCount(long handle);
    private native int nativeGetFaceID(long handle, int index);
    private native int nativeGetDetectWidth(long handle);
    private native int nativeGetDetectHeight(long handle);
    private native float[] nativeGetFacialLandmark2D(long handle, int index);


    /**
     * 释放数据,与finalize对应
     */
    @Override
    protected void finalize() throws Throwable {
        // Destroys the native instance when the collector reclaims this object; super.finalize
        // runs even if the native call throws.
        try {
            nativeDestroyInstance(handle);
        } finally {
            super.finalize();
        }
    }
}
