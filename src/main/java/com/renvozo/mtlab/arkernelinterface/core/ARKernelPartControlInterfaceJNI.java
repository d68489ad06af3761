/*
 * Wraps one native part control by address and builds Java wrappers for its parameters.
 * Construction and setHandle both bind a handle, rebuild paramControls from the parameter handles
 * the native part reports, pick a subclass by each parameter's type, and clear paramMap.
 * ARKernelInterfaceJNI creates and rebinds these wrappers when it refreshes its parts, and also
 * uses a bare one only to read part types. No method here calls nativeCreateInstance or
 * nativeDestroyInstance.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import com.renvozo.mtlab.arkernelinterface.NativeLibraryLoader;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamCheckControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamColorControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamSliderControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamStringControlJNI;

import java.util.Map;

/**
 * A JAVA wrapper for Part Control.
 */

public class ARKernelPartControlInterfaceJNI extends NativeLibraryLoader {
    /**
     * The param controls are rebuilt for the new handle before paramMap is cleared, so after
     * construction paramControls matches handle.
     */
    public ARKernelPartControlInterfaceJNI(long nativeObjectHandle) {
        handle = nativeObjectHandle;
        refreshParamControls();
        paramMap = null;
    }

    public void setPartControlVisible(boolean isVisible) {
        nativeSetPartControlVisible(handle, isVisible);
    }

    public void setFaceIds(int[] faceIDArray) {
        nativeSetFaceIDs(handle, faceIDArray);
    }

    public int getPartType() {
        return nativeGetPartType(handle);
    }

    /**
     * Returns the internal array itself, or null when the part has no parameters; a later
     * setHandle assigns a new array instead of changing this one.
     */
    public ARKernelParamControlJNI[] getParamControls() {
        return paramControls;
    }

    /**
     * Same steps as the constructor, so an existing wrapper can be rebound without making a new
     * one.
     */
    public void setHandle(long nativeObjectHandle) {
        handle = nativeObjectHandle;
        refreshParamControls();
        paramMap = null;
    }

    private void refreshParamControls()
    {
        long[] objHandles = nativeGetParamControl(handle);
        int paramCnt = objHandles.length;
        // With no parameters, paramControls becomes null, not an empty array.
        if(paramCnt <= 0) {
            paramControls = null;
            return;
        }
        paramControls = new ARKernelParamControlJNI[paramCnt];
        // One probe object reads each parameter's type, and the subclass chosen from that type
        // then gets the same handle.
        ARKernelParamControlJNI tempObj = new ARKernelParamControlJNI();
        //build ParamControlJNI list
        for(int i = 0; i < paramCnt; ++i) {
            tempObj.setHandle(objHandles[i]);
            // Example: parameter types 1, 3 and 9 give a slider, a string control and a base
            // control, in the same order as objHandles.
            if(tempObj.getParamType() == 1) // slider bar
                paramControls[i] = new ARKernelParamSliderControlJNI();
            else if(tempObj.getParamType() == 2) // check box
                paramControls[i] = new ARKernelParamCheckControlJNI();
            else if(tempObj.getParamType() == 3) // string select
                paramControls[i] = new ARKernelParamStringControlJNI();
            else if(tempObj.getParamType() == 4) // color select
                paramControls[i] = new ARKernelParamColorControlJNI();
            else
                paramControls[i] = new ARKernelParamControlJNI();
            paramControls[i].setHandle(objHandles[i]);
            tempObj.setHandle(0);
        }
    }

    private ARKernelParamControlJNI[] paramControls = null;
    /**
     * Cleared whenever the handle changes.
     */
    private Map<String, String> paramMap;

    /**
     * Protected, so subclasses in other packages can read it.
     */
    protected long handle = 0;
    private native long nativeCreateInstance();
    private native void nativeDestroyInstance(long handle);
    private native void nativeResetState(long handle);
    private native void nativePartControlResetState(long handle);
    private native void nativeSetPartControlVisible(long handle, boolean isVisible);
    private native void nativeSetPartControlLayer(long handle, int layer);
    private native int nativeGetPartControlLayer(long handle);

    private native void nativeSetFaceIDs(long handle, int[] face_ids);
    private native int[] nativeGetFaceIDs(long handle);

    private native boolean nativePrepare(long handle);

    private native void nativeSetApply(long handle, boolean isApply);
    private native boolean nativeIsApply(long handle);
    private native long[] nativeGetParamControl(long handle);
    private native boolean nativeGetPartControlVisible(long handle);
    private native int nativeGetPartLayer(long handle);
    private native int nativeGetPartType(long handle);
    private native int nativeGetPartID(long handle);

    private native int nativeGetGenderType(long handle);
    private native void nativeSetGenderType(long handle, int gender_type);

    private native String nativeGetPartTypeToString(long handle);
    private native String nativeGetCustomName(long handle);
    private native void nativeRelease(long handle);

    private native Object[] nativeGetCustomParamMap(long handle);

}
