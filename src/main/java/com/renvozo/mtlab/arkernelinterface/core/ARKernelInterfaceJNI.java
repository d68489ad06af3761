/*
 * Wraps one native kernel instance that renders effects onto frames. The superclass constructor
 * loads the libraries and this constructor creates the instance; configuration parsing,
 * initialization, camera, touch and sensor input, and drawing all pass its handle. Face data comes
 * from an ARKernelFaceInterfaceJNI handed over by address. After reloadPartControl, the Java
 * wrappers in partControls are brought in line with the part handles the kernel reports, and each
 * part's type picks its wrapper class. finalize destroys the native instance; release is a
 * separate native call on the same handle.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import com.renvozo.mtlab.arkernelinterface.callback.Callback;
import com.renvozo.mtlab.arkernelinterface.callback.PartCallback;
import com.renvozo.mtlab.arkernelinterface.NativeLibraryLoader;
import com.renvozo.mtlab.arkernelinterface.core.ParseData.ARKernelMakeupPartColorData;
import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelHairDaubControlInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelStaticPartControlInterfaceJNI;

import java.nio.ByteBuffer;

/**
 * Java interface for ar kernel.
 */

public class ARKernelInterfaceJNI extends NativeLibraryLoader {
    /**
     * handle is still 0 here because its initializer runs just before this body, so each object
     * creates its own native instance.
     */
    public ARKernelInterfaceJNI() {
        if(handle == 0) {
            handle = nativeCreateInstance();
        }
    }

    /**
     * Wraps the native configuration address the kernel returns; give the wrapper to
     * deleteConfiguration to free the native data.
     */
    public ARKernelPlistDataInterfaceJNI parseConfiguration(String plistPath, String userKey, String deviceKey, int type){
        return new ARKernelPlistDataInterfaceJNI(nativeParserConfiguration(handle, plistPath, userKey, deviceKey, type));
    }
    /**
     * Returns the kernel's success flag as it stands.
     */
    public boolean loadPublicParamConfiguration(String plistPath) {
        return nativeLoadPublicParamConfiguration(handle, plistPath);
    }
    public void initialize() {
        nativeInitialize(handle);
    }
    /**
     * A separate native entry point from initialize; the two differ only in native code.
     */
    public void initializeWithNoOpenGLContext() {
        nativeInitializeWithNoOpenGLContext(handle);
    }
    public void setIsEnableMakeupAdvanced(boolean isEnableMakeupAdvanced) {
        nativeSetIsEnableMakeupAdvanced(handle, isEnableMakeupAdvanced);
    }

    public void setMusicEnable(boolean enable) {
        nativeSetMusicEnable(handle, enable);
    }
    public void setMusicVolume(float volume) {
        nativeSetMusicVolume(handle, volume);
    }

    /**
     * Coordinates and pointer ids are forwarded as given, with no conversion in Java; begin, move
     * and end each make their own native call.
     */
    public void onTouchBegin(float touch_x, float touch_y, int pointerId) {
        nativeOnTouchBegin(handle, touch_x, touch_y, pointerId);
    }
    public void onTouchMove(float touch_x, float touch_y, int pointerId) {
        nativeOnTouchMove(handle, touch_x, touch_y, pointerId);
    }
    public void onTouchEnd(float touch_x, float touch_y, int pointerId) {
        nativeOnTouchEnd(handle, touch_x, touch_y, pointerId);
    }
    public void setGyroscopeQuaternionData(float x, float y, float z, float w) {
        nativeSetGyroscopeQuaternionData(this.handle, x, y, z, w);
    }

    /**
     * Width, height, stride and bpp describe the array and are not checked against its length
     * here.
     */
    public void setPreviewGrayData(byte[] grayData, int width, int height, int stride, int bpp) {
        nativeSetPreviewGrayData(handle, grayData, width, height, stride, bpp);
    }

    public void setSourceRGBAData(byte[] rgba, int width, int height) {
        nativeSetSourceRGBAData(handle, rgba, width, height);
    }

    /**
     * Arguments pass straight through; the result is the kernel's flag for this frame.
     */
    public boolean onDrawFrame(int textureID,
                            int width, int height,
                            int offset_x, int offset_y,
                            int rotationType)
    {
        return nativeOnDrawFrame(handle, textureID, width, height, offset_x, offset_y, rotationType);
    }

    public void setIsSyncToTextureOut(boolean isSyncToTextureOut) {
        nativeSetIsSyncToTextureOut(this.handle, isSyncToTextureOut);
    }

    public void setPreviewSize(int width, int height) {
        nativeSetPreviewSize(this.handle, width, height);
    }

    public void setPreviewResolution(int width, int height) {
        nativeSetPreviewResolution(this.handle, width, height);
    }

    public void setViewSize(int width, int height) {
        nativeSetViewSize(this.handle, width, height);
    }

    /**
     * The valid area is given by its centre and size, together with the full image size, and all
     * six values are forwarded unchanged.
     */
    public void setValidRect(int validCenterX, int validCenterY, int validWidth, int validHeight, int imageWidth, int imageHeight) {
        nativeSetValidRect(this.handle, validCenterX, validCenterY, validWidth, validHeight, imageWidth, imageHeight);
    }

    public void setDeviceIsFrontCamera(boolean isFront) {
        nativeSetDeviceIsFrontCamera(this.handle, isFront);
    }

    public void setDeviceOrientationType(int orientation_type) {
        nativeSetDeviceOrientationType(this.handle, orientation_type);
    }

    /**
     * The four mask setters share one pattern: the id and size go to native code unchanged, one
     * call per mask kind.
     */
    public void setBodySegmentMask(int cache_id, int width, int height) {
        nativeSetBodySegmentMask(this.handle, cache_id, width, height);
    }

    public void setHairSegmentMask(int cache_id, int width, int height) {
        nativeSetHairSegmentMask(this.handle, cache_id, width, height);
    }

    public void setSkySegmentMask(int cache_id, int width, int height) {
        nativeSetSkySegmentMask(this.handle, cache_id, width, height);
    }

    public void setEraserSegmentMask(int cache_id, int width, int height) {
        nativeSetEraserSegmentMask(this.handle, cache_id, width, height);
    }

    /**
     * Only the face object's handle crosses to native code; a null argument throws
     * NullPointerException before any native call.
     */
    public void setNativeFaceData(ARKernelFaceInterfaceJNI kernelFaceInterface) {
        nativeSetNativeFaceData(this.handle, kernelFaceInterface.getHandle());
    }

    public void setSlamDataSource(int source) {
        nativeSetSlamDataSource(this.handle, source);
    }

    public boolean unloadPart() {
        return nativeUnloadPart(this.handle);
    }

    /**
     * The wrappers are refreshed after the native reload whatever its result, so partControls
     * matches the parts loaded now; the native result is returned unchanged.
     */
    public boolean reloadPartControl() {
        boolean result = nativeReloadPartControl(this.handle);
        refreshPartControls();
        return result;
    }

    /**
     * The handle is left set after this call, so finalize still passes it to nativeDestroyInstance
     * later.
     */
    public void release() {
        nativeRelease(this.handle);
    }

    public boolean needFaceDetect() {
        return nativeNeedFaceDetect(this.handle);
    }

    public boolean needBodySegment() {
        return nativeNeedBodySegment(this.handle);
    }

    public boolean needSkySegment() {
        return nativeNeedSkySegment(this.handle);
    }

    public boolean needHairSegment() {
        return nativeNeedHairSegment(this.handle);
    }

    /**
     * The wrapper's handle is read for the native delete before detach is called on it; a null
     * plistHandle throws before any native call.
     */
    public void deleteConfiguration(ARKernelPlistDataInterfaceJNI plistHandle) {
        nativeDeleteConfiguration(this.handle, plistHandle.getHandle());
        plistHandle.detach();
    }

    public void updateCacheData() {
        nativeUpdateCacheData(this.handle);
    }

    public void setCurrentRenderIsForImageCapture(boolean state) {
        nativeSetCurrentRenderIsForImageCapture(this.handle, state);
    }

    public int getResult() {
        return nativeGetResult(this.handle);
    }

    /**
     * Wraps the native address the kernel returns in a new ARKernelMakeupPartColorData.
     */
    public ARKernelMakeupPartColorData parseMakeupPartColorConfiguration(String plistPath){
        return new ARKernelMakeupPartColorData(nativeParserMakeupPartColorConfiguration(this.handle, plistPath));
    }

    /**
     * The RGBA image size also becomes the preview size, and faceData is attached before the
     * native image-loaded step; a null faceData throws after the size is set but before that step.
     */
    public void initializeAdvancedMakeup(byte[] inputRGBA, int rgbaWidth, int rgbaHeight,
                                          byte[] inputMask, int maskWidth, int maskHeight,
                                          ARKernelFaceInterfaceJNI faceData) {
        setPreviewSize(rgbaWidth, rgbaHeight);
        setNativeFaceData(faceData);
        nativeMakeupAdvancedInitialOnImageLoaded(this.handle,
                inputRGBA, rgbaWidth, rgbaHeight,
                inputMask, maskWidth, maskHeight);
    }

    /**
     * Keeps partControls in step with the kernel's loaded parts. The array is recreated only when
     * the part count changes. With the same count, existing wrappers are rebound by position
     * when their type still matches, and empty or mismatched slots are filled anew.
     */
    private void refreshPartControls()
    {
        // Each element is the native address of one part control loaded now, in the kernel's
        // order.
        long[] partHandles = nativeGetLoadedPartControl(this.handle);
        int partCnt = partHandles.length;
        // No loaded parts: the wrapper array is dropped rather than kept empty.
        if(partCnt <= 0) {
            partControls = null;
            return;
        }
        // Example: going from 2 to 3 loaded parts rebuilds all three wrappers, while staying at 3
        // keeps each wrapper whose class still fits and rebinds it.
        if(partControls == null || partControls.length != partCnt) {
            // a temporary control is only used to read each part's type
            partControls = new ARKernelPartControlInterfaceJNI[partCnt];
            // Built with handle 0 and then pointed at each part in turn; each setHandle also
            // rebuilds the probe's own param controls.
            ARKernelPartControlInterfaceJNI tempObj = new ARKernelPartControlInterfaceJNI(0);
            for(int i = 0; i < partCnt; ++i) {
                tempObj.setHandle(partHandles[i]);
                int type = tempObj.getPartType();
                // Type 1 gets the static-part wrapper, 107 the hair-daub wrapper and any other
                // type the base wrapper, so each slot's class follows its part's type.
                switch (type)
                {
                    case 1 :
                        partControls[i] = new ARKernelStaticPartControlInterfaceJNI(partHandles[i]);
                        break;
                    case 107 :
                        partControls[i] = new ARKernelHairDaubControlInterfaceJNI(partHandles[i]);
                        break;

                    default:
                        partControls[i] = new ARKernelPartControlInterfaceJNI(partHandles[i]);
                        break;
                }
            }
        }
        else {
            for(int i = 0; i < partCnt; ++i) {
                // Rebinding with setHandle also rebuilds that wrapper's param controls from the
                // new handle.
                if(partControls[i] != null && hasMatchingType(partControls[i], partHandles[i])) {
                    partControls[i].setHandle(partHandles[i]);
                }
                else {
                    // A null or mismatched slot is filled by the same type rule as a full rebuild.
                    ARKernelPartControlInterfaceJNI tempObj = new ARKernelPartControlInterfaceJNI(0);
                    tempObj.setHandle(partHandles[i]);
                    int type = tempObj.getPartType();
                    switch (type)
                    {
                        case 1 :
                            partControls[i] = new ARKernelStaticPartControlInterfaceJNI(partHandles[i]);
                            break;
                        case 107 :
                            partControls[i] = new ARKernelHairDaubControlInterfaceJNI(partHandles[i]);
                            break;

                        default:
                            partControls[i] = new ARKernelPartControlInterfaceJNI(partHandles[i]);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Reads the part's type with a throwaway control and compares the exact runtime class, not
     * instanceof, with the class the refresh would create. Example: a static-part wrapper in a
     * slot whose part now reports 107 gives false, so the slot gets a new hair-daub wrapper; a
     * base wrapper never matches type 1 or 107.
     */
    private static boolean hasMatchingType(ARKernelPartControlInterfaceJNI control, long partHandle) {
        ARKernelPartControlInterfaceJNI tempObj = new ARKernelPartControlInterfaceJNI(0);
        tempObj.setHandle(partHandle);
        int type = tempObj.getPartType();
        Class<?> expected = type == 1 ? ARKernelStaticPartControlInterfaceJNI.class
                : type == 107 ? ARKernelHairDaubControlInterfaceJNI.class : ARKernelPartControlInterfaceJNI.class;
        return control.getClass() == expected;
    }

    /**
     * 释放数据,与finalize对应
     */
    @Override
    protected void finalize() throws Throwable {
        // Destroys the native instance when this object is collected; super.finalize runs even if
        // that call throws.
        try {
            nativeDestroyInstance(handle);
        } finally {
            super.finalize();
        }
    }

    /**
     * Declared after the constructor, but its 0 initializer still runs before the constructor
     * body, which then replaces it.
     */
    private long handle = 0;
    /**
     * Java wrappers for the loaded parts, in the order nativeGetLoadedPartControl reports; null
     * until reloadPartControl finds parts, and null again when none are loaded.
     */
    private ARKernelPartControlInterfaceJNI[] partControls = null;

    private native long nativeCreateInstance();
    private native void nativeDestroyInstance(long handle);

    private native void nativeSetIsEnableOpenGLES30(long handle, boolean enable);
    private native boolean nativeIsSupportOpenGLES30(long handle);
    private native void nativeSetIsEnableShaderFramebufferFetch(long handle, boolean enable);
    private native boolean nativeIsSupportShaderFramebufferFetch(long handle);

    private native boolean nativeIsSupportMipmap(long handle);
    private native boolean nativeIsSupportMSAA(long handle);
    private native boolean nativeIsSupportPhysics(long handle);

    private native long nativeParserConfiguration(long handle, String plistPath, String userKey, String deviceKey, int type);
    private native void nativeDeleteConfiguration(long handle, long plistHandle);



    private native void nativeInitialize(long handle);
    private native void nativeInitializeWithNoOpenGLContext(long handle);
    private native void nativeSetInternalTimerType(long handle, int timerType);
    private native void nativeSetIsEnableMakeupAdvanced(long handle, boolean isEnableMakeupAdvanced);
    private native void nativeSetIsEnableMipmap(long handle, boolean enable);
    private native void nativeSetIsEnableMSAA(long handle, boolean enable);
    private native void nativeSetIsEnablePhysics(long handle, boolean enable);
    private native void nativeStopCameraPreview(long handle);
    private native void nativeStartCameraPreview(long handle);
    private native void nativeStartRecord(long handle);
    private native void nativeStopRecord(long handle);
    private native boolean nativeNeedTouchListener(long handle);

    private native void nativeSetMusicEnable(long handle, boolean enable);
    private native void nativeSetMusicVolume(long handle, float volume);
    private native void nativePlayMusic(long handle);
    private native void nativePauseMusic(long handle);
    private native void nativeStopMusic(long handle);
    private native void nativeCacheMusicState(long handle);
    private native void nativeResumeMusicState(long handle);

    private native void nativeOnTouchBegin(long handle, float touch_x, float touch_y, int pointerId);
    private native void nativeOnTouchMove(long handle, float touch_x, float touch_y, int pointerId);
    private native void nativeOnTouchEnd(long handle, float touch_x, float touch_y, int pointerId);

    /**
     * Declared static, so the native side gets the class rather than this object and relies only
     * on the handle argument.
     */
    private static native void nativePostMessage(long handle, String nodeType, String message);
    private native void nativeSetGyroscopeQuaternionData(long handle, float x, float y, float z, float w);
    private native void nativeSetOutsideDeltaTime(long handle, float deltaTime);
    private native void nativeSetPreviewGrayData(long handle, byte[] grayData, int width, int height, int stride, int bpp);
    private native void nativeSetPreviewGrayDataWithByteBuffer(long handle, ByteBuffer grayData, int width, int height, int stride, int bpp);
    private native void nativeSetSourceRGBAData(long handle, byte[] rgba, int width, int height);
    private native boolean nativeOnDrawFrame(long handle,
                          int textureID,
                          int width, int height,
                          int offsetX, int offsetY, int rotation);

    private native void nativeSetIsSyncToTextureOut(long handle, boolean isSyncToTextureOut);
    private native void nativeSetPreviewSize(long handle, int width, int height);
    private native void nativeSetPreviewResolution(long handle, int width, int height);
    private native void nativeSetViewSize(long handle, int width, int height);
    private native void nativeSetValidRect(long handle, int validCenterX, int validCenterY, int validWidth,
                                           int validHeight, int imageWidth, int imageHeight);
    private native void nativeSetDeviceIsFrontCamera(long handle, boolean isFront);
    private native void nativeSetDevicePhysicPixel(long handle, int width, int height);
    private native void nativeSetDeviceLogicPixel(long handle, int width, int height);

    private native void nativeSetDeviceOrientationType(long handle, int orientationType);

    /**
     * The textureID parameter receives the cache_id passed to the public mask setters.
     */
    private native void nativeSetBodySegmentMask(long handle, int textureID, int width, int height);
    private native void nativeSetHairSegmentMask(long handle, int textureID, int width, int height);
    private native void nativeSetSkySegmentMask(long handle, int textureID, int width, int height);
    private native void nativeSetEraserSegmentMask(long handle, int textureID, int width, int height);

    private native void nativeSetNativeFaceData(long handle, long faceData);
    private native void nativeSetNativeBodyData(long handle, long bodyData);
    private native void nativeSetNativeAnimalData(long handle, long animalData);
    private native void nativeSetNativeHandData(long handle, long handData);

    private native void nativeSetSlamViewMatrix(long handle, float[] viewMatrix);
    private native void nativeSetSlamProjectMatrix(long handle, float[] projMatrix);
    private native void nativeSetSlamDataSource(long handle, int source);

    private native long nativeGenCorePlistData(long handle);

    private native void nativeRelease(long handle);

    private native boolean nativeNeedAgeDetect(long handle);
    private native boolean nativeNeedGenderDetect(long handle);
    private native boolean nativeNeedRaceDetect(long handle);
    private native boolean nativeNeedFaceDetect(long handle);
    private native boolean nativeNeedBodySegment(long handle);
    private native boolean nativeNeedSkySegment(long handle);
    private native boolean nativeNeedHairSegment(long handle);

    private native boolean nativeNeedSlamPlaneDetect(long handle);
    private native boolean nativeNeedSlamMatrixDetect(long handle);
    private native boolean nativeNeedFacePosEstimator(long handle);

    private native boolean nativeNeedBodyDetect(long handle);

    private native boolean nativeNeedAnimalDetect(long handle);
    private native boolean nativeNeedHandDetect(long handle);
    private native boolean nativeNeedMultiHandDetect(long handle);
    private native boolean nativeNeedGyroscopeQuaternionData(long handle);

    private native void nativeSetAllPartsAlpha(long handle, float alpha);

    private native void nativeUpdateCacheData(long handle);
    private native void nativeSetCurrentRenderIsForImageCapture(long handle, boolean state);

    private native int nativeGetResult(long handle);
    /**
     * The callback registration natives are static as well; the handle alone picks the kernel
     * instance.
     */
    private static native void nativeSetCallbackObject(long handle, Callback object);
    private static native void nativeSetCallbackPartCallbackObject(long handle, PartCallback object);
    private static native void nativeClearCallbackObject(long handle);
    private static native void nativeClearCallbackPartCallbackObject(long handle);
    private native long nativeParserMakeupPartColorConfiguration(long handle, String plistPath);
    private native void nativeMakeupAdvancedInitialOnImageLoaded(long handle, byte[] rgba, int rgbaWidth, int rgbaHeight,
                                               byte[] inputMask, int maskWidth, int maskHeight);
    private native void nativeChangeEachFaceMakeupByOrder(long handle);
    private native int nativeGetTotalFaceState(long handle);
    private native int nativeGetCurrentMakeupCount(long handle);
    private native boolean nativeLoadPublicParamConfiguration(long handle, String publicKey);
    private static native void nativeUndoDrawForAll(long handle);
    private static native void nativeUndoDrawForOnce(long handle);

    private native boolean nativeReloadPartDefault(long handle);
    private native boolean nativeUnloadPart(long handle);
    private native boolean nativeReloadPartControl(long handle);

    private native boolean nativeHasErrorCache(long handle);
    private native void nativeClearErrorCache(long handle);
    private native void nativeErrorCacheLock(long handle);
    private native void nativeErrorCacheUnlock(long handle);
    private native long[] nativeGetErrorCache(long handle);

    private native void nativeOpenErrorService(long handle, boolean flag);

    /**
     * Source of the handles refreshPartControls wraps; an empty array clears partControls.
     */
    private native long[] nativeGetLoadedPartControl(long handle);
}
