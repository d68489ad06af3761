/*
 * Wraps one native plist data object, identified by the long handle given to the constructor, and
 * forwards each public call to a native method together with that handle. Calling detach sets the
 * handle to zero and calls no native method, so any later call passes 0 to native code.
 * getPartControls asks native code for the object's part-control handles and wraps each one in a
 * Java class picked from its native part type. DataRequireType values reach native code as their
 * ordinal numbers.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import com.renvozo.mtlab.arkernelinterface.NativeLibraryLoader;
import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelHairDaubControlInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelStaticPartControlInterfaceJNI;

import java.util.Map;

public class ARKernelPlistDataInterfaceJNI extends NativeLibraryLoader {
    /**
     * needsDataRequire sends each constant to native code as its ordinal, so the order of these
     * constants is the contract. For example, DataRequire_Face is sent as 2. Reordering or
     * inserting constants changes which requirement native code is asked about.
     */
    public enum DataRequireType {
        DataRequire_None,
        DataRequire_Gender,
        DataRequire_Face,
        DataRequire_FaceTrigger,
        DataRequire_Hand,
        DataRequire_HandTrigger,
        DataRequire_HairSegment,
        DataRequire_BodySegment,
        DataRequire_TouchListener,
        DataRequire_Face3DReconstructorV1,
        DataRequire_Face3DReconstructorV2,
        DataRequire_SlamMatrix,
        DataRequire_SlamPlane,
        DataRequire_GyroscopeQuaternionData,
        DataRequire_Body,
        DataRequire_SkySegment,
        DataRequire_Animal,
        DataRequire_PosEstimator,
    }

    /**
     * Every forwarding method reads this value at call time, so a detach affects all later calls.
     */
    private long handle = 0;
    private Map<String,String> customParams;

    public ARKernelPlistDataInterfaceJNI(long handle){
        super();
        this.handle = handle;
        this.customParams = null;
    }
    public void setLayer(int layer) {
        nativeSetLayer(this.handle,layer);
    }

    public void setApply(boolean isApply) {
        nativeSetApply(this.handle,isApply);
    }

    public boolean needsDataRequire(DataRequireType dataRequireType) {
        return nativeGetIsNeedDataRequireType(this.handle,dataRequireType.ordinal());
    }

    /**
     * Only the Java-side fields are cleared here; no native release or destroy call is made.
     */
    public void detach() {
        this.handle = 0;
        this.customParams = null;
    }

    public long getHandle() {
        return this.handle;
    }

    /**
     * Returns null, not an empty array, when native code reports no part controls, so callers must
     * check for null before iterating.
     */
    public ARKernelPartControlInterfaceJNI[] getPartControls() {
        ARKernelPartControlInterfaceJNI rtnVal[] = null;
        long r[] = nativeGetPartControl(this.handle);
        int len = r.length;
        if (0 < len) {
            rtnVal = new ARKernelPartControlInterfaceJNI[len];
            // A single probe wrapper is retargeted with setHandle for each handle so the part type
            // can be read before the result class is chosen; the probe itself is never placed in
            // the result.
            ARKernelPartControlInterfaceJNI partCtrl = new ARKernelPartControlInterfaceJNI(0);
            for (int i = 0;i < len;i++) {
                // wrap each handle in the subclass matching its native part type
                partCtrl.setHandle(r[i]);
                // Part type 1 yields the static part-control subclass and 107 the hair-daub
                // subclass. Any other value, for example 5, gets the plain base wrapper.
                switch (partCtrl.getPartType()) {
                    case 1:
                        rtnVal[i] = new ARKernelStaticPartControlInterfaceJNI(r[i]);
                        break;
                    case 107:
                        rtnVal[i] = new ARKernelHairDaubControlInterfaceJNI(r[i]);
                        break;
                    default:
                        rtnVal[i] = new ARKernelPartControlInterfaceJNI(r[i]);
                        break;
                }
            }
        }
        return rtnVal;
    }

    /**
     * Returns the native result as a boolean.
     */
    public boolean prepare() {
        return nativePrepare(this.handle);
    }

    public boolean hasBGM() {
        return nativeHasBGM(this.handle);
    }

    public void playBGM() {
        nativePlayBGM(this.handle);
    }

    public void stopBGM() {
        nativeStopBGM(this.handle);
    }

    public int getDefaultAlpha() {
        return nativeGetDefaultAlpha(this.handle);
    }

    public boolean isParseSuccess() {
        return nativeIsParseSuccess(this.handle);
    }

    private native void nativeControlResetState(long handle);
    private native boolean nativeGetIsNeedDataRequireType(long handle,int dataRequireType);
    private native int nativeGetLayer(long handle);
    private native boolean nativeHasBGM(long handle);
    private native boolean nativeIsApply(long handle);
    private native boolean nativeIsPrepare(long handle);
    private native boolean nativeIsSpecialFacelift(long handle);
    private native boolean nativeIsSpecialMakeup(long handle);
    private native long[] nativeGetPartControl(long handle);
    private native long nativeCreateInstance();
    private native Object[] nativeGetCustomParamMap(long handle);
    private native void nativeRelease(long handle);
    private native void nativePlayBGM(long handle);
    private native void nativeReplayBGM(long handle);
    private native boolean nativePrepare(long handle);
    private native int nativeGetDefaultAlpha(long handle);
    private native void nativePauseBGM(long handle);
    private native void nativeStopBGM(long handle);
    private native void nativeResetState(long handle);
    private native void nativeSetApply(long handle, boolean isApply);
    private native void nativeSetLayer(long handle, int layer);
    private native boolean nativeIsParseSuccess(long handle);
    private native void nativeCopy(long left,long right);
    private native void nativeDestroyInstance(long handle);
}
