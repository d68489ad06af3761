/*
 * Drives a device camera through the legacy android.hardware.Camera API, turning open, preview,
 * focus, metering and capture requests into camera calls and reporting each stage through the
 * notify methods inherited from BaseCamera. Opening, closing, preview start and stop, and capture
 * are handed to runOnCameraThread. A static ConditionVariable makes a new open wait until the
 * previous camera, in any instance, has been released or has failed to open. Parameter changes are
 * collected in a ParametersBuilderImpl and pushed in one setParameters call by apply, which then
 * mirrors the accepted values into the opened BaseCameraInfo. Preview counts as prepared once both
 * a preview size has been applied and a surface attached, in either order, and frames flow through
 * three reusable buffers handed back to the camera after each callback.
 */
package com.renvozo.library.camera.base;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.ConditionVariable;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.a.DeviceBlacklist;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.camera.util.CameraUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseCameraImpl extends BaseCamera {
    private static final String TAG = "BaseCameraImpl";

    /**
     * Static, so every instance shares it. It starts open; openCamera blocks on it and closes it
     * to claim the single open slot, and onCameraClosed or onOpenCameraFailed opens it again.
     * While it is closed, any further openCamera waits up to its timeout.
     */
    private static final ConditionVariable openCondition = new ConditionVariable(true);

    private Context context;
    /**
     * Stamped just before camera.takePicture and subtracted in handlePictureTaken to log how many
     * milliseconds the capture took; it stays 0 until the first capture.
     */
    private long takePictureStartTime = 0;//调用拍照时间戳
    /**
     * Volatile because openCameraInternal and onCameraClosed assign it on the camera thread while
     * methods called from other threads read it. Null means no camera is open, and most public
     * methods return early with only a log in that case.
     */
    private volatile Camera camera;//保存对Camera的操作的实例
    /**
     * SurfaceTexture 句柄
     */
    private SurfaceTexture surfaceTexture;
    /**
     * SurfaceView 句柄
     */
    private SurfaceHolder surfaceHolder;

    /**
     * True from startAutoFocus until onFocusResult, clearAutoFocusState or the trigger failure
     * path clears it. While it is set, setFocusMode, closeCamera, takePicture and triggerFocus
     * first cancel the running focus, so a new autoFocus never starts on top of an old one.
     */
    private boolean focusing;
    /**
     * Raised once setPreviewTexture or setPreviewDisplay has handed a surface to the camera, and
     * cleared by a null surface or by onCameraClosed. startPreview refuses to run without it, and
     * either kind of surface satisfies it.
     */
    private boolean surfaceReady;
    /**
     * Set in onAfterStartPreview and cleared in onAfterStopPreview and onCameraClosed.
     * stopPreview, takePicture and both focus triggers do nothing while it is false, so it doubles
     * as their open-camera check.
     */
    private boolean previewing;
    /**
     * Set only when apply successfully pushes a new preview size; together with surfaceReady it
     * gates tryStartPreview and startPreview.
     */
    private boolean previewSizeSet;

    /**
     * Ringer mode read in onBeforeTakePicture and written back in onAfterTakePicture when the
     * current mode differs, so a capture leaves the ringer as it found it.
     */
    private int originalRingerMode;

    /**
     * Copied from takePicture's isMute argument on the camera thread before either capture hook
     * runs, so both hooks make the same ringer decision for one capture.
     */
    private boolean muteShutter;

    /**
     * 预览是否准备开始
     */
    private boolean previewPrepared;

    /**
     * Records whether buffers and PreviewCallbackImpl are registered with the camera, so repeated
     * openPreviewCallbackWithBuffer calls don't queue three more buffers each time.
     * onBeforeStartPreview resets it so every preview start registers afresh.
     */
    private volatile boolean previewCallbackAdded;

    /**
     * 聚焦超时任务
     */
    private Runnable focusTimeoutTask;
    /**
     * Serialises listener add and remove with registering or detaching the buffered preview
     * callback, so the hasOnPreviewFrameListener check and the camera call that depends on it see
     * the same listener set.
     */
    private final Object callbackLock = new Object();

    /**
     * Setters check the opened camera and record a value only when it is allowed and differs from
     * the current one; nothing reaches the camera until apply. A null field, or -1 for zoomValue
     * and beautyLevel, means leave unchanged, so an editor whose setters all rejected their input
     * still applies the fixed settings in applyToCamera. A fresh editor comes from each
     * newParametersBuilder call.
     */
    public class ParametersBuilderImpl implements MTCameraDevice.ParametersEditor {
        /**
         * 闪光灯模式
         */
        private String flashMode;
        /**
         * 聚焦模式
         */
        private String focusMode;
        /**
         * 预览尺寸
         */
        private MTCamera.PreviewSize previewSize;
        /**
         * 拍照图片尺寸
         */
        private MTCamera.PictureSize pictureSize;
        /**
         * 变焦系数
         */
        private float zoomValue;
        /**
         * 预览fps
         */
        private int[] previewFps;
        /**
         * 曝光
         */
        private Integer exposureValue;
        /**
         * 防抖动
         */
        private Boolean videoStabilization;
        /**
         * 设置光学防抖开关
         */
        private Boolean oisEnabled;
        /**
         * 设置Fps范围
         */
        private int[] previewFpsRange;
        /**
         * 美颜等级
         */
        private int beautyLevel;
        /**
         * 提交成功后是否通知闪光灯模式变化
         */
        private boolean persistFlashMode;

        {
            // Marks every optional setting unset before the constructor runs; the -1 values are
            // the sentinels apply and applyToCamera test for.
            flashMode = null;
            focusMode = null;
            previewSize = null;
            pictureSize = null;
            beautyLevel = -1;
            previewFpsRange = null;
            previewFps = null;
            zoomValue = -1;
            exposureValue = null;
            videoStabilization = null;
        }

        /**
         * Private, so editors come only from newParametersBuilder or getParametersEditor and are
         * always bound to this outer camera instance.
         */
        private ParametersBuilderImpl() {
        }

        /**
         * {@inheritDoc}
         *
         * @param level 美颜level
         */
        @Override
        public MTCameraDevice.ParametersEditor setMeiosBeautyLevel(int level) {

            if (null == camera) {
                if (CameraLog.isEnabled()) {
                    CameraLog.error(TAG, "You must open camera before setMeiosBeautyLevel.");
                }
            } else if ("Meitu".equalsIgnoreCase(Build.MANUFACTURER) && level < 0) {
                beautyLevel = level;
            }
            return this;

        }

        /**
         * {@inheritDoc}
         *
         * @param pictureSize 设置照片尺寸
         */
        @Override
        public MTCameraDevice.ParametersEditor setPictureSize(MTCamera.PictureSize pictureSize) {
            // Like the other setters it only logs and returns this for a closed camera or a null
            // size, so calls can be chained without checks. A size equal to the current one is
            // dropped, so apply neither re-pushes nor re-announces it.
            if (null == camera) {
                if (CameraLog.isEnabled()) {
                    CameraLog.error(TAG, "You must open camera before set picture size.");
                }
            } else if (null == pictureSize) {
                if (CameraLog.isEnabled()) {
                    CameraLog.error(TAG, "Picture size must not be null.");
                }
            } else {
                BaseCameraInfo info = getOpenedCameraInfo();
                assert info != null : "Opened camera info must not be null on set picture size";

                MTCamera.CameraSize currentSize = info.getCurrentPictureSize();
                // Compared with equals; when no picture size has been recorded yet the current
                // size is null and any size is accepted.
                if (null == currentSize || !currentSize.equals(pictureSize)) {
                    this.pictureSize = pictureSize;
                }
            }

            return this;
        }

        /**
         * {@inheritDoc}
         *
         * @param previewSize 设置预览尺寸
         */
        @Override
        public MTCameraDevice.ParametersEditor setPreviewSize(MTCamera.PreviewSize previewSize) {
            // Null is checked before camera state here. Accepting a new size is what later lets
            // apply raise previewSizeSet and possibly mark preview prepared.
            if (null == previewSize) {
                if (CameraLog.isEnabled()) {
                    CameraLog.error(TAG, "Preview size must not be null on set preview size.");
                }
            } else if (null == camera) {
                if (CameraLog.isEnabled()) {
                    CameraLog.error(TAG, "You must open camera before set preview size.");
                }
            } else {
                BaseCameraInfo info = getOpenedCameraInfo();
                assert info != null : "Opened camera info must not be null on set preview size.";

                MTCamera.CameraSize currentSize = info.getCurrentPreviewSize();
                if (null == currentSize || !currentSize.equals(previewSize)) {
                    this.previewSize = previewSize;
                }
            }

            return this;
        }

        /**
         * {@inheritDoc}
         *
         * @param flashMode 设置相机闪光灯模式
         */
        @Override
        public MTCameraDevice.ParametersEditor setFlashMode(String flashMode) {
            // Delegates with persist true so a successful apply also calls notifyFlashModeChanged;
            // closeCamera uses persist false to switch the flash off without that notification.
            return applyFlashMode(flashMode, true);

        }

        /**
         * {@inheritDoc}
         *
         * @param enabled 设置光学防抖开关
         */
        @Override
        public MTCameraDevice.ParametersEditor setMeiosOisEnabled(boolean enabled) {

            if (null == camera) {
                if (CameraLog.isEnabled()) {
                    CameraLog.error(TAG, "You must open camera before setMeiosOisEnabled.");
                }

            } else {
                // The value is kept only when the manufacturer check passes and the opened camera
                // is not back-facing; applyToCamera then writes it under a custom key as 1 or 0.
                BaseCameraInfo info = getOpenedCameraInfo();
                assert info != null : "Opened camera info must not be null on setMeiosOisEnabled";

                // 仅对非后置摄像头生效
                if ("Meitu".equalsIgnoreCase(Build.MANUFACTURER) && !"BACK_FACING".equals(info.getFacing())) {
                    oisEnabled = enabled;
                }
            }
            return this;
        }

        /**
         * {@inheritDoc}
         *
         * @param fps 预览帧率范围
         */
        @Override
        public MTCameraDevice.ParametersEditor setPreviewFps(int[] fps) {

            if (null == camera) {
                if (CameraLog.isEnabled()) {
                    CameraLog.error(TAG, "You must open camera before setPreviewFps.");
                }

            } else {
                // Stored as given; applyToCamera passes elements 0 and 1 to setPreviewFpsRange as
                // minimum and maximum, in that method's frames-per-second-times-1000 units, so
                // {15000, 30000} asks for 15 to 30 fps.
                previewFps = fps;
            }
            return this;
        }

        /**
         * Apply the changed parameters to the camera.
         *
         * @return Whether this op is successful.
         */
        @Override
        public boolean apply() {
            // Pushes everything first and only on success copies each changed value into the
            // opened camera info and fires its change notification. On failure nothing is
            // recorded, each pending value is logged and one INIT_CAMERA_PARAMETERS_ERROR is
            // reported. If the info is null after a successful push, the camera has the values but
            // neither the info nor listeners hear of them.
            boolean success = applyToCamera();
            BaseCameraInfo info = getOpenedCameraInfo();
            if (success) {
                if (null != info) {
                    if (null != flashMode) {
                        info.setCurrentFlashMode(flashMode);
                        if (persistFlashMode) {
                            notifyFlashModeChanged(flashMode);
                        }
                        if (CameraLog.isEnabled()) {
                            CameraLog.debug(TAG, "Set flash mode: " + flashMode);
                        }
                    }

                    if (null != focusMode) {
                        info.setCurrentFocusMode(focusMode);
                        notifyFocusModeChanged(focusMode);

                        if (CameraLog.isEnabled()) {
                            CameraLog.debug(TAG, "Set focus mode: " + focusMode);
                        }
                    }
                    if (null != previewSize) {
                        // Order matters: the info gets the size and previewSizeSet is raised
                        // before tryStartPreview, so with a surface already attached this apply is
                        // what marks preview prepared, and that notification precedes
                        // notifyPreviewSizeChanged.
                        info.setCurrentPreviewSize(previewSize);
                        previewSizeSet = true;
                        tryStartPreview();
                        notifyPreviewSizeChanged(previewSize);

                        if (CameraLog.isEnabled()) {
                            CameraLog.debug(TAG, "Set preview size: " + previewSize);
                        }
                    }

                    if (null != pictureSize) {
                        info.setCurrentPictureSize(pictureSize);

                        notifyPictureSizeChanged(pictureSize);

                        if (CameraLog.isEnabled()) {
                            CameraLog.debug(TAG, "Set picture size: " + pictureSize);
                        }
                    }
                    // -1 is the unset sentinel from the initializer; any other value, including 0,
                    // is recorded.
                    if (zoomValue != -1) {

                        info.setCurrentZoom(zoomValue);

                        if (CameraLog.isEnabled()) {
                            CameraLog.debug(TAG, "Set zoom value: " + zoomValue);
                        }

                    }

                    if (previewFps != null) {
                        info.setCurrentPreviewFps(previewFps);
                        // Only the log depends on the length; the array goes into the info
                        // whatever its length.
                        if (previewFps.length > 1) {
                            if (CameraLog.isEnabled()) {
                                CameraLog.debug(TAG, "Set preview fps: " + previewFps[0] + "-" + previewFps[1]);
                            }
                        } else {
                            if (CameraLog.isEnabled()) {
                                CameraLog.debug(TAG, "Set preview fps error params.");
                            }
                        }

                    }
                    if (exposureValue != null) {
                        if (CameraLog.isEnabled()) {
                            CameraLog.debug(TAG, "Set exposure value: " + exposureValue);
                        }
                        info.setCurrentExposure(exposureValue);
                    }

                    // Stabilization is only logged; no info field records it.
                    if (videoStabilization != null) {
                        if (CameraLog.isEnabled()) {
                            CameraLog.debug(TAG, "Set video stabilization: " + videoStabilization);
                        }
                    }
                }
            } else {
                if (null != flashMode && CameraLog.isEnabled()) {
                    CameraLog.error(TAG, "Failed to set flash mode: " + flashMode);
                }

                if (null != focusMode && CameraLog.isEnabled()) {
                    CameraLog.error(TAG, "Failed to set focus mode: " + focusMode);
                }

                if (null != previewSize && CameraLog.isEnabled()) {
                    CameraLog.error(TAG, "Failed to set preview size: " + previewSize);
                }

                if (null != pictureSize && CameraLog.isEnabled()) {
                    CameraLog.error(TAG, "Failed to set picture size: " + pictureSize);
                }

                if (zoomValue != -1 && CameraLog.isEnabled()) {
                    CameraLog.error(TAG, "Failed to set zoom value: " + zoomValue);
                }

                if (previewFps != null && CameraLog.isEnabled()) {
                    CameraLog.error(TAG, "Failed to set preview fps: " + previewFps[0] + "-" + previewFps[1]);
                }

                if (exposureValue != null && CameraLog.isEnabled()) {
                    CameraLog.error(TAG, "Failed to set exposure value: " + exposureValue);
                }

                if (videoStabilization != null && CameraLog.isEnabled()) {
                    CameraLog.error(TAG, "Failed Set video stabilization: " + videoStabilization);
                }
                // One error code covers every kind of failed setting, since setParameters takes
                // the whole Parameters object at once and either accepts it or throws.
                notifyError("INIT_CAMERA_PARAMETERS_ERROR");
            }

            return success;
        }

        /**
         * {@inheritDoc}
         *
         * @param exposureValue 曝光参数值
         */
        @Override
        public MTCameraDevice.ParametersEditor setExposure(int exposureValue) {

            // Accepted only when exposure compensation is supported and the value lies inside the
            // inclusive range from the info; with min -3 and max 3, both -3 and 3 are stored while
            // 4 is dropped without a log.
            if (null == camera) {
                if (CameraLog.isEnabled()) {
                    CameraLog.error(TAG, "You must open camera before set Exposure value.");
                }

            } else {
                BaseCameraInfo info = getOpenedCameraInfo();
                assert info != null : "Opened camera info must not be null on Exposure value";
                if (info.isExposureSupported() && exposureValue <= info.getMaxExposure() && exposureValue >= info.getMinExposure()) {
                    this.exposureValue = exposureValue;
                }
            }

            return this;

        }

        @Override
        public MTCameraDevice.ParametersEditor setFocusMode(String focusMode) {
            if (null == camera) {
                if (CameraLog.isEnabled()) {
                    CameraLog.error(TAG, "You must open camera before set focus mode.");
                }
            } else {
                BaseCameraInfo info = getOpenedCameraInfo();
                assert info != null : "Opened camera info must not be null on set focus mode.";

                // An unsupported mode is logged and ignored. For a supported one any running focus
                // is cancelled and its state cleared before the mode is compared, even when it
                // turns out equal to the current one and is not recorded.
                if (!CameraUtil.containsItem(focusMode, info.getSupportedFocusModes())) {
                    if (CameraLog.isEnabled()) {
                        CameraLog.warn(TAG, "Focus mode [" + focusMode + "] is not supported.");
                    }
                } else {
                    if (focusing) {
                        camera.cancelAutoFocus();
                        clearAutoFocusState();
                    }

                    String currentMode = info.getCurrentFocusMode();
                    if (null == currentMode || !currentMode.equals(focusMode)) {
                        this.focusMode = focusMode;
                    }
                }
            }

            return this;
        }

        /**
         * Shared by setFlashMode and closeCamera. The mode must appear in the supported list, and
         * a mode equal to the current one is not recorded, which also leaves persistFlashMode at
         * its earlier value.
         */
        private MTCameraDevice.ParametersEditor applyFlashMode(String mode, boolean persist) {
            if (null == camera) {
                if (CameraLog.isEnabled()) {
                    CameraLog.error(TAG, "You must open camera before set flash mode.");
                }
            } else {
                BaseCameraInfo info = getOpenedCameraInfo();
                assert info != null : "Opened camera info must not be null on set flash mode.";
                if (!CameraUtil.containsItem(mode, info.getSupportedFlashModes())) {

                    if (CameraLog.isEnabled()) {
                        CameraLog.warn(TAG, "Flash mode [" + mode + "] is not supported.");
                    }
                } else {
                    String currentMode = info.getCurrentFlashMode();
                    if (null == currentMode || !currentMode.equals(mode)) {
                        flashMode = mode;
                        persistFlashMode = persist;
                    }
                }
            }

            return this;
        }

        /**
         * Reads fresh Parameters, which also refreshes the info, writes every recorded value into
         * them and commits through applyParameters. Returns false when Parameters could not be
         * read, the camera is closed or setParameters threw.
         */
        private boolean applyToCamera() {
            boolean result = false;
            Camera.Parameters parameters = getCameraParameters();
            if (null != parameters) {
                if (null != flashMode) {// 设置闪光灯模式到相机参数
                    parameters.setFlashMode(flashMode.toString());
                }

                if (null != focusMode) {// 设置聚焦模式到相机参数
                    parameters.setFocusMode(focusMode.toString());
                }

                if (null != pictureSize) {// 设置照片尺寸到相机参数
                    parameters.setPictureSize(pictureSize.width, pictureSize.height);
                    // The format is forced to JPEG whenever a picture size is set, which matches
                    // takePicture passing PictureCallbackImpl as the JPEG callback.
                    parameters.setPictureFormat(ImageFormat.JPEG);
                }
                if (null != previewSize) {// 设置预览尺寸到相机参数
                    parameters.setPreviewSize(previewSize.width, previewSize.height);
                }

                if (zoomValue != -1) {// 设置变焦系数到相机参数
                    // The cast truncates a fractional value, so 2.7f becomes zoom index 2.
                    parameters.setZoom((int) (zoomValue));
                }
                if (previewFps != null) {// 设置帧率到相机参数
                    parameters.setPreviewFpsRange(previewFps[0], previewFps[1]);
                }

                if (exposureValue != null) { // 设置曝光系数到相机参数
                    parameters.setExposureCompensation(exposureValue);
                }

                if (oisEnabled != null) {
                    // Camera.Parameters.set stores this as a plain key-value entry alongside the
                    // standard ones.
                    parameters.set("meitu-ois-onoff", oisEnabled ? 1 : 0);
                }

                // Applied only with exactly two elements; because it is written after previewFps,
                // it is the range that stays if both were recorded.
                if (previewFpsRange != null && previewFpsRange.length == 2) {
                    parameters.setPreviewFpsRange(previewFpsRange[0], previewFpsRange[1]);
                }

                // -1 is the unset sentinel, so every other level, negative ones included, is
                // written.
                if (beautyLevel != -1) {
                    parameters.set("face-beauty", beautyLevel);//美颜
                }

                if (videoStabilization != null) {
                    parameters.setVideoStabilization(videoStabilization);
                }
                // Written on every apply whatever the editor recorded, so any other JPEG quality
                // or recording hint set elsewhere is overwritten.
                parameters.setJpegQuality(95);
                parameters.setRecordingHint(false);
                // 名单中的机型在支持时切换为50hz防闪烁
                if (DeviceBlacklist.isBlacklistedDevice()
                        && !"50hz".equals(parameters.getAntibanding())) {
                    // Reached only for devices DeviceBlacklist flags whose antibanding is not
                    // already 50hz; a null or empty supported list, or one without 50hz, leaves
                    // antibanding untouched.
                    List<String> allSupportedAntibanding = parameters.getSupportedAntibanding();
                    if (null != allSupportedAntibanding &&
                            allSupportedAntibanding.size() > 0 && allSupportedAntibanding.contains("50hz")) {
                        parameters.setAntibanding("50hz");
                    }
                }
                result = applyParameters(parameters);
            }

            return result;
        }
    }

    /**
     * Registered in openPreviewCallbackWithBuffer. Each frame goes to the listeners and then back
     * into the camera's buffer queue, and the same array is refilled with a later frame, so
     * listeners must copy any bytes they need after the call returns.
     */
    private class PreviewCallbackImpl implements Camera.PreviewCallback {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            handlePreviewFrame(data);
            camera.addCallbackBuffer(data);
        }
    }

    /**
     * Receives the JPEG bytes; the after-capture hook runs right after listeners get the picture,
     * so the ringer mode is restored once the data has been delivered.
     */
    private class PictureCallbackImpl implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            handlePictureTaken(data);
            onAfterTakePicture();
        }
    }

    /**
     * Passed to takePicture only when isMute is true; it forwards the shutter moment through
     * notifyShutter.
     */
    private class ShutterCallbackImpl implements Camera.ShutterCallback {

        @Override
        public void onShutter() {
            notifyShutter();
        }
    }

    /**
     * Camera info is enumerated at construction, so the list and the front and back infos exist
     * before any open; the Context is kept only to reach AudioManager around captures.
     */
    public BaseCameraImpl(Context context) {
        this.context = context;
        initCameraInfo();
    }

    /**
     * 初始化摄像头信息
     */
    private void initCameraInfo() {
        // Builds one BaseCameraInfo per index from Camera.getCameraInfo. Only the first
        // front-facing and first back-facing cameras become the front and back infos; later
        // cameras with the same facing are only added to the list. Any exception ends enumeration,
        // keeps the infos already added and reports FAILED_TO_GET_CAMERA_INFO.
        try {
            //根据numOfCameras的数量添加摄像头信息
            int numOfCameras = Camera.getNumberOfCameras();
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "initCameraInfo numOfCameras:" + numOfCameras);
            }
            for (int i = 0; i < numOfCameras; i++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                BaseCameraInfo info = new BaseCameraInfo(i, cameraInfo);
                addCameraInfo(info);

                if ("FRONT_FACING".equals(info.getFacing()) && !isFrontCameraInitialized()) {// 设置前置摄像头信息
                    setFrontCameraInfo(info);
                } else if ("BACK_FACING".equals(info.getFacing()) && !isBackCameraInitialized()) {// 设置后置摄像头信息
                    setBackCameraInfo(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyError("FAILED_TO_GET_CAMERA_INFO");
        }
    }

    /**
     * 开始聚焦
     */
    private void startAutoFocus() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "Start auto focus.");
        }

        // Only flips the flag and notifies; triggerFocus makes the actual camera.autoFocus call.
        focusing = true;
        notifyAutoFocusStarted();
    }

    /**
     * 停止聚焦
     */
    private void clearAutoFocusState() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "Cancel auto focus.");
        }

        // Only clears the flag and notifies; callers cancel the camera's focus themselves
        // beforehand.
        focusing = false;
        notifyAutoFocusCancelled();
    }

    /**
     * 取消挂起的聚焦
     */
    private void cancelPendingAutoFocus() {
        // Does nothing unless a focus run is marked active; capture and each new trigger call it
        // first.
        if (focusing) {
            camera.cancelAutoFocus();
            clearAutoFocusState();
        }
    }

    /**
     * 聚焦成功
     */
    private void onAutoFocusSuccess() {
        // This and onAutoFocusFailure only log and notify; onFocusResult clears focusing itself.
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "Auto focus success.");
        }

        notifyAutoFocusSuccess();
    }

    /**
     * 聚焦失败
     */
    private void onAutoFocusFailure() {
        if (CameraLog.isEnabled()) {
            CameraLog.error(TAG, "Failed to auto focus.");
        }

        notifyAutoFocusFailure();
    }

    /**
     *  相机被关闭
     */
    @WorkerThread
    private void onCameraClosed() {
        // Runs after camera.release on the camera thread and returns every state flag to its
        // pre-open value, dropping surface references so a later open must attach a surface again.
        // The info's reset runs before openedCameraInfo is cleared because getOpenedCameraInfo
        // reads that field.
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "On camera closed.");
        }

        camera = null;
        getOpenedCameraInfo().reset();
        openedCameraInfo = null;
        surfaceReady = false;
        previewing = false;
        previewSizeSet = false;
        previewPrepared = false;
        focusing = false;
        surfaceHolder = null;
        surfaceTexture = null;
        notifyCameraClosed();

        // Opened last, after the close is reported, so a waiting openCamera starts only with state
        // fully cleared.
        openCondition.open();
    }

    /**
     * 开始预览前
     */
    @WorkerThread
    private void onBeforeStartPreview() {
        // The flag is cleared first so openPreviewCallbackWithBuffer registers fresh buffers and
        // the callback for this session instead of trusting a flag left from the previous one.
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "Before camera start preview.");
        }

        previewCallbackAdded = false;
        openPreviewCallbackWithBuffer();
        notifyBeforeStartPreview();
    }

    /**
     * 开始预览后
     */
    @WorkerThread
    private void onAfterStartPreview() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "After camera start preview.");
        }

        // Raised only after camera.startPreview returned without throwing.
        previewing = true;
        notifyAfterStartPreview();
    }

    /**
     * 拍照前
     */
    @WorkerThread
    private void onBeforeTakePicture() {
        // Cancels any running focus first. The ringer is touched only when muteShutter is false
        // and the API level is at most 23 (Build.VERSION_CODES.M): the current mode is saved and
        // replaced by silent unless the device is already silent or vibrating, so normal is saved
        // and silenced while vibrate is saved and left alone. AudioManager exceptions are
        // swallowed, so capture still goes ahead.
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "Before take picture.");
        }

        cancelPendingAutoFocus();
        // 对于Android 7.0以下版本，表示需要对拍摄声音进行静音
        if (!muteShutter && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                try {
                    originalRingerMode = audioManager.getRingerMode();
                    //需要保存判断当前是否为静音模式或震动模式，如果不是，才需要设置为静音模式
                    if (originalRingerMode != AudioManager.RINGER_MODE_SILENT
                            && originalRingerMode != AudioManager.RINGER_MODE_VIBRATE) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        notifyBeforeTakePicture();
    }

    /**
     * 拍照失败
     */
    @WorkerThread
    private void onTakePictureFailed() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "On take picture failed.");
        }

        notifyTakePictureFailed();
    }

    /**
     * 拍照后
     */
    @WorkerThread
    private void onAfterTakePicture() {
        // Same guard as onBeforeTakePicture. The saved mode is written back only when the current
        // mode differs: saved normal with current silent restores normal, while a vibrate capture
        // finds no difference and writes nothing. Reached from PictureCallbackImpl and from
        // takePicture's failure path.
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "After take picture.");
        }

        // 对于Android 7.0以下版本，恢复拍照前的铃声模式
        if (!muteShutter && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                try {
                    int curRemMode = audioManager.getRingerMode();
                    if (curRemMode != originalRingerMode) {
                        audioManager.setRingerMode(originalRingerMode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        notifyAfterTakePicture();
    }

    /**
     * 停止预览前
     */
    @WorkerThread
    private void onBeforeStopPreview() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "Before camera stop preview.");
        }

        // The buffered callback is detached before camera.stopPreview runs, so no frame reaches
        // listeners while preview is being torn down.
        camera.setPreviewCallbackWithBuffer(null);
        notifyBeforeStopPreview();
    }

    /**
     * 停止预览后
     */
    @WorkerThread
    private void onAfterStopPreview() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "After camera stop preview.");
        }

        // Both flags drop only after camera.stopPreview returned; if it throws, previewing stays
        // true and STOP_PREVIEW_ERROR is reported.
        previewing = false;
        previewCallbackAdded = false;
        notifyAfterStopPreview();
    }

    /**
     * Called from apply after a size change and from both surface setters, so whichever of size
     * and surface arrives second fires prepareStartPreview. previewPrepared makes it one-shot
     * until a null surface or a close resets it: size applied with no surface does nothing, a
     * texture then notifies prepared once, and a second size change does nothing. It never calls
     * camera.startPreview.
     */
    private void tryStartPreview() {
        if (previewSizeSet && surfaceReady && !previewPrepared) {
            prepareStartPreview();
            previewPrepared = true;
        }
    }

    /**
     * 预览准备开始
     */
    private void prepareStartPreview() {
        // Only notifies; camera.startPreview is issued solely by startPreview.
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "Camera is prepared to start preview.");
        }

        notifyPrepared();
    }

    /**
     * 创建聚焦effect的Matrix
     *
     * @param front    是否是前置摄像头
     * @param rotation 旋转角度
     * @param viewW    当前view的宽度
     * @param viewH    当前view的高度
     */
    private Matrix createFocusMatrix(boolean front, int rotation, int viewW, int viewH) {
        // The forward matrix maps the driver's focus coordinates, where the preview spans -1000 to
        // 1000 on both axes, to view pixels: mirror horizontally for a front camera, rotate by the
        // camera orientation, scale the 2000-unit span to the view size, then move the origin to
        // the view centre. For a 1000x2000 view the scale step is 0.5 horizontally and 1.0
        // vertically.
        Matrix matrix = new Matrix();
        Matrix resMatrix = new Matrix();

        matrix.setScale(front ? -1 : 1, 1);

        matrix.postRotate(rotation);

        matrix.postScale(viewW / 2000f, viewH / 2000f);
        matrix.postTranslate(viewW / 2f, viewH / 2f);

        // The inverse is returned because callers map view pixels into driver space. Matrix.invert
        // leaves resMatrix as identity when no inverse exists, which happens for a zero-width or
        // zero-height view.
        matrix.invert(resMatrix);
        return resMatrix;
    }

    /**
     * 关联Camera.Area.java的计算方法
     *
     * @param x          触摸点在SurfaceView的X坐标
     * @param y          触摸点在SurfaceView的Y坐标
     * @param previewRec 预览SurfaceView 的Rec
     * @param focusW     聚焦框的W
     * @param focusH     聚焦框的H
     * @param weight     权重
     * @return Camera.Area
     */
    private MTCamera.FocusArea calculateFocusArea(int x, int y, Rect previewRec, int focusW, int focusH, int weight, MTCamera.CameraInfo currentCameraInfo) {
        //FocusArea是根据以中心为原点,聚焦视图大小为整个区域的值来生成的区域信息
        RectF bounds = new RectF();
        // The rectangle reaches focusW and focusH on each side of the point, so callers pass half
        // sizes. With a 1000x2000 view, a back camera at orientation 90, a touch at (500,1000) and
        // halves of 50, the view rect 450,950 to 550,1050 maps to the driver rect -50,-100 to
        // 50,100.
        bounds.left = x - focusW;
        bounds.top = y - focusH;
        bounds.right = x + focusW;
        bounds.bottom = y + focusH;

        Rect viewFocusRec = new Rect();
        //将点击区域映射到整个SurfaceView里面去
        createFocusMatrix("FRONT_FACING".equals(currentCameraInfo.getFacing()), currentCameraInfo.getOrientation(), previewRec.width(), previewRec.height()).mapRect(bounds);
        bounds.round(viewFocusRec);
        // Shifts the rectangle back inside -1000..1000 without resizing it, applying one rule per
        // axis: left -1040 and right -840 are offset by +40 to -1000 and -800. A rect that
        // overflows both sides of an axis is only moved by the left or top rule.
        Rect camRec = new Rect(-1000, -1000, 1000, 1000);
        int xCurviness = 0;
        int yCurviness = 0;
        if (viewFocusRec.left < camRec.left) {
            xCurviness = camRec.left - viewFocusRec.left;
        } else if (viewFocusRec.right > camRec.right) {
            xCurviness = camRec.right - viewFocusRec.right;
        }

        if (viewFocusRec.top < camRec.top) {
            yCurviness = camRec.top - viewFocusRec.top;
        } else if (viewFocusRec.bottom > camRec.bottom) {
            yCurviness = camRec.bottom - viewFocusRec.bottom;
        }
        viewFocusRec.offset(xCurviness, yCurviness);

        return new MTCamera.FocusArea(weight, viewFocusRec);
    }

    /**
     * Same mapping and clamping as calculateFocusArea with a fixed weight of 1, returned as a
     * one-element list. It returns null when the info is missing, and triggerFocus handles null by
     * clearing the focus areas.
     */
    private List<MTCamera.FocusArea> calculateFocusAreas(int x, int y, Rect previewRec, int focusW,
                                                         int focusH , MTCamera.CameraInfo currentCameraInfo) {
        if (currentCameraInfo == null) {
            CameraLog.error(TAG, "calculateFocusAreas cameraInfo is null!");
            return null;
        }
        //FocusArea是根据以中心为原点,聚焦视图大小为整个区域的值来生成的区域信息
        RectF bounds = new RectF();
        bounds.left = x - focusW;
        bounds.top = y - focusH;
        bounds.right = x + focusW;
        bounds.bottom = y + focusH;

        Rect viewFocusRec = new Rect();
        //将点击区域映射到整个SurfaceView里面去
        createFocusMatrix("FRONT_FACING".equals(currentCameraInfo.getFacing()), currentCameraInfo.getOrientation(), previewRec.width(), previewRec.height()).mapRect(bounds);
        bounds.round(viewFocusRec);
        Rect camRec = new Rect(-1000, -1000, 1000, 1000);
        int xCurviness = 0;
        int yCurviness = 0;
        if (viewFocusRec.left < camRec.left) {
            xCurviness = camRec.left - viewFocusRec.left;
        } else if (viewFocusRec.right > camRec.right) {
            xCurviness = camRec.right - viewFocusRec.right;
        }

        if (viewFocusRec.top < camRec.top) {
            yCurviness = camRec.top - viewFocusRec.top;
        } else if (viewFocusRec.bottom > camRec.bottom) {
            yCurviness = camRec.bottom - viewFocusRec.bottom;
        }
        viewFocusRec.offset(xCurviness, yCurviness);

        List<MTCamera.FocusArea> focusList = new ArrayList<>();
        focusList.add(new MTCamera.FocusArea(1, viewFocusRec));
        return focusList;
    }

    /**
     * 摄像头被打开
     *
     * @param id     摄像头的cameraId
     * @param device 打开的Camera
     */
    @WorkerThread
    private void onCameraOpened(String id, Camera device) {
        // Only logs and forwards openedCameraInfo, already stored by openCameraInternal, to
        // listeners.
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "Camera has been opened success.");
        }

        notifyCameraOpened(openedCameraInfo);
    }

    /**
     * Reached from the real autoFocus callback or from the 3-second timeout task, both carrying
     * the focus mode that was current before triggerFocus. A false result counts as failure only
     * when focus is supported, otherwise as success; focusing is then cleared and the camera's
     * focus cancelled. The finally block runs on every path, a closed camera included, and puts
     * back any saved mode other than auto, because triggerFocus may have switched the camera to
     * auto for this run.
     */
    private void onFocusResult(String focusMode, boolean result) {
        try {
            if (null != camera) {
                if (!result && openedCameraInfo.isFocusSupported()) {
                    onAutoFocusFailure();
                } else {
                    onAutoFocusSuccess();
                }

                focusing = false;
                camera.cancelAutoFocus();
            }
        } catch (Exception e) {
            focusing = false;
            if (CameraLog.isEnabled()) {
                CameraLog.logThrowable(TAG, e);
            }
        } finally {
            //非AUTO模式需要重置
            if (!Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode)) {
                //对焦结束后，需要还原原来的对焦模式
                Camera.Parameters parameters = getCameraParameters();
                if (null != parameters) {
                    parameters.setFocusMode(focusMode.toString());
                    if (applyParameters(parameters)) {
                        if (CameraLog.isEnabled()) {
                            CameraLog.debug(TAG, "Resume to " + focusMode + " mode and clear areas.");
                        }
                    } else {
                        if (CameraLog.isEnabled()) {
                            CameraLog.error(TAG, "Failed to resume to " + focusMode + " mode.");
                        }
                    }
                } else {
                    if (CameraLog.isEnabled()) {
                        CameraLog.error(TAG, "Failed to reset camera parameters in focus callback,parameters is null.");
                    }
                }
            }
        }
    }

    /**
     * 设置相机参数
     *
     * @param parameters 相机参数实体
     * @return 是否设置成功
     */
    private boolean applyParameters(Camera.Parameters parameters) {
        // The single place Parameters reach the camera. It returns false for a closed camera, null
        // parameters or a setParameters exception, which the legacy API throws when the driver
        // rejects a value, and leaves reporting to the caller.
        boolean result = false;

        if (null != camera && null != parameters) {
            try {
                camera.setParameters(parameters);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Cast of the inherited field; null whenever no camera is open.
     */
    private BaseCameraInfo getOpenedCameraInfo() {
        return (BaseCameraInfo) openedCameraInfo;
    }

    @WorkerThread
    private void handlePreviewFrame(byte[] data) {
        notifyPreviewFrame(data);
    }

    @WorkerThread
    private void handlePictureTaken(@NonNull byte[] data) {
        // A null info drops the picture with only a log, so listeners get no notifyPictureTaken.
        // Otherwise the elapsed time is logged (started at t, data at t+420 logs 420ms) and only
        // the raw JPEG bytes go into PictureData. The assert is evaluated only when Java
        // assertions are enabled.
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "On JPEG picture taken.");
        }

        BaseCameraInfo info = getOpenedCameraInfo();
        if (null == info) {// 如果相机信息为空，则无法继续处理
            if (CameraLog.isEnabled()) {
                CameraLog.error(TAG, "Opened camera info must not be null on jpeg picture taken.");
            }
        } else {
            long takePictureCalledTime = System.currentTimeMillis() - takePictureStartTime;
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "It takes " + takePictureCalledTime + "ms to take picture(" + info.getCurrentPictureSize() + ").");
            }

            assert info.getPreviewRatio() != null : "Preview ratio must not be null on jpeg picture taken.";
            // 实例化拍照原始数据实体
            MTCamera.PictureData pictureData = new MTCamera.PictureData();
            pictureData.data = data;// 保存拍照原始数据
            notifyPictureTaken(pictureData);//通知拍照回调
        }
    }

    /**
     * 打开相机失败
     *
     * @param reason 失败原因
     */
    @WorkerThread
    private void onOpenCameraFailed(@NonNull String reason) {
        // Releases a camera that was opened before the failure, for example when its Parameters
        // could not be read, then frees the open slot, then reports the reason through both the
        // open-failed and the general error channels.
        if (CameraLog.isEnabled()) {
            CameraLog.warn(TAG, "Failed to open camera.");
        }

        try {
            if (null != camera) {
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must run on every failure after the open slot was claimed; otherwise the next
        // openCamera would block until its timeout.
        openCondition.open();

        notifyOpenFailed(reason);
        notifyError(reason);
    }

    @Override
    public void closeCamera() {
        // Focus is cancelled and the flash switched off on the calling thread while camera is
        // still set; only release and the state reset go through runOnCameraThread. The editor
        // uses persist false, so switching the flash off updates the info's current mode without
        // calling notifyFlashModeChanged.
        if (null == camera) {
            if (CameraLog.isEnabled()) {
                CameraLog.error(TAG, "You must open camera before close it.");
            }
        } else {
            if (focusing) {// 如果正在聚焦，需要停止聚焦
                camera.cancelAutoFocus();
                clearAutoFocusState();
            }

            // 关闭相机前将闪光灯模式设置为关闭
            if (CameraUtil.containsItem("off", openedCameraInfo.getSupportedFlashModes())) {
                newParametersBuilder().applyFlashMode("off", false).apply();
            }

            runOnCameraThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the task because camera can be cleared between posting
                    // and running, for example by an earlier queued close.
                    if (null != camera) {
                        try {
                            camera.release();
                            onCameraClosed();
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyError("CLOSE_CAMERA_ERROR");
                        }
                    }
                }
            });
        }
    }

    /**
     * 为{@link BaseCameraImpl#camera} 提供设置Buffer以及配置监听器
     */
    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void openPreviewCallbackWithBuffer() {

        // With listeners present and nothing registered yet, each buffer is sized from the
        // recorded preview size and the preview format's bits per pixel: 1280x720 in a 12-bit
        // format gives 1280*720*12/8 = 1,382,400 bytes. Three such buffers are queued so the
        // camera can fill one while others are still with listeners; the legacy API drops frames
        // when no buffer is queued. With no listeners the callback is detached instead.
        synchronized (callbackLock) {
            long start = System.currentTimeMillis();
            boolean needPreviewCallback = hasOnPreviewFrameListener();
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "tryOpenPreviewCallbackWithBuffer hasOnPreviewFrameListener:" + needPreviewCallback
                        + " mIsAddOnPreviewCallback:" + previewCallbackAdded);
            }
            if (needPreviewCallback) {
                if (previewCallbackAdded) {
                    if (CameraLog.isEnabled()) {
                        CameraLog.debug(TAG, "tryOpenPreviewCallbackWithBuffer mIsAddOnPreviewCallback was true");
                    }
                } else {
                    Camera.Parameters parameters = getCameraParameters();
                    if (null != parameters) {
                        if (CameraLog.isEnabled()) {
                            CameraLog.debug(TAG, "addOnPreviewFrameListener");
                        }

                        // Read from the info rather than from Parameters, so a preview size must
                        // already have been recorded by apply before this runs.
                        MTCamera.CameraSize previewSize = openedCameraInfo.getCurrentPreviewSize();
                        int width = previewSize.width;
                        int height = previewSize.height;
                        //计算预览帧数据的大小
                        int imageFormat = parameters.getPreviewFormat();
                        PixelFormat pixelFormat = new PixelFormat();
                        PixelFormat.getPixelFormatInfo(imageFormat, pixelFormat);
                        int dataLen = width * height * pixelFormat.bitsPerPixel / 8;
                        byte[] buffer = new byte[dataLen];
                        //添加3个预览帧缓冲区
                        camera.addCallbackBuffer(buffer);
                        camera.addCallbackBuffer(new byte[dataLen]);
                        camera.addCallbackBuffer(new byte[dataLen]);

                        camera.setPreviewCallbackWithBuffer(new PreviewCallbackImpl());

                        // Set only after the callback is installed, so a failed Parameters read
                        // leaves the flag false and a later call tries again.
                        previewCallbackAdded = true;
                    } else {
                        if (CameraLog.isEnabled()) {
                            CameraLog.error(TAG, "Failed to set preview buffer and listener for camera parameters is null.");
                        }
                    }
                    if (CameraLog.isEnabled()) {
                        CameraLog.debug(TAG, "tryOpenPreviewCallbackWithBuffer cost time:" + (System.currentTimeMillis() - start));
                    }
                }
            } else {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(TAG, "it's not need to set preview buffer , hasOnPreviewFrameListener is null");
                }
                camera.setPreviewCallbackWithBuffer(null);
                previewCallbackAdded = false;
            }
        }

    }

    @Override
    public void closePreviewCallbackWithBuffer() {
        // Detaches only when no listener remains, so removing one of several listeners keeps
        // frames flowing to the others.
        synchronized (callbackLock) {
            if (!hasOnPreviewFrameListener()) {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(TAG, "tryClosePreviewCallbackWithBuffer");
                }
                camera.setPreviewCallbackWithBuffer(null);
                previewCallbackAdded = false;
            } else {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(TAG, "tryClosePreviewCallbackWithBuffer failed, it also has other preview frame listeners");
                }
            }
        }
    }

    @Override
    public void startPreview() {
        // Requires an open camera, an attached surface and an applied preview size, checked in
        // that order with only a log on failure. On the camera thread the buffered callback is
        // registered before camera.startPreview, so the first frames already have buffers; any
        // exception reports START_PREVIEW_ERROR and leaves previewing false.
        if (null == camera) {
            if (CameraLog.isEnabled()) {
                CameraLog.error(TAG, "You must open camera before start preview.");
            }
        } else if (!surfaceReady) {
            if (CameraLog.isEnabled()) {
                CameraLog.error(TAG, "You must set surface before start preview.");
            }
        } else if (!previewSizeSet) {
            if (CameraLog.isEnabled()) {
                CameraLog.error(TAG, "You must set preview size before start preview.");
            }
        } else {
            runOnCameraThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        onBeforeStartPreview();

                        camera.startPreview();

                        notifyPreviewStateChanged();

                        if (CameraLog.isEnabled()) {
                            CameraLog.debug(TAG, "Start preview.");
                        }

                        onAfterStartPreview();
                    } catch (Exception e) {
                        e.printStackTrace();

                        if (CameraLog.isEnabled()) {
                            CameraLog.error(TAG, "Failed to start preview.");
                        }

                        notifyError("START_PREVIEW_ERROR");
                    }
                }
            });
        }
    }

    @Override
    public void stopPreview() {
        if (!previewing) {
            if (CameraLog.isEnabled()) {
                CameraLog.error(TAG, "You must start preview before stop preview.");
            }
        } else {
            runOnCameraThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        onBeforeStopPreview();

                        // Here the state change is announced before camera.stopPreview, whereas
                        // startPreview announces it after camera.startPreview.
                        notifyPreviewStateChanged();

                        camera.stopPreview();

                        if (CameraLog.isEnabled()) {
                            CameraLog.debug(TAG, "Stop preview.");
                        }

                        onAfterStopPreview();
                    } catch (Exception e) {
                        if (CameraLog.isEnabled()) {
                            CameraLog.errorWithThrowable(TAG, "Failed to stop preview: " + e.getMessage(), e);
                        }

                        notifyError("STOP_PREVIEW_ERROR");
                    }
                }
            });
        }
    }

    /**
     * Every successful read also refreshes the opened info through updateParameters, so callers
     * get a new Parameters object to modify and an up-to-date info together. Returns null for a
     * closed camera or when getParameters throws, and callers treat null as unable to proceed.
     */
    @Nullable
    public Camera.Parameters getCameraParameters() {
        if (null != camera) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                getOpenedCameraInfo().updateParameters(parameters);
                return parameters;
            } catch (Exception e) {
                if (CameraLog.isEnabled()) {
                    CameraLog.errorWithThrowable(TAG, "Failed to get camera parameters for " + e.getMessage(), e);
                }
            }
        }

        return null;
    }

    @Override
    public MTCameraDevice.ParametersEditor getParametersEditor() {
        // Each call returns a new editor, so pending values are never shared between callers.
        return newParametersBuilder();
    }

    public ParametersBuilderImpl newParametersBuilder() {
        return new ParametersBuilderImpl();
    }

    @Override
    public void setDisplayOrientation(int displayOrientation) {
        if (null == camera) {
            if (CameraLog.isEnabled()) {
                CameraLog.error(TAG, "You must open camera before set display orientation.");
            }
        } else {
            BaseCameraInfo info = getOpenedCameraInfo();
            assert info != null : "Opened camera info must not be null on set display orientation.";

            try {
                // The info is updated only after the camera accepted the orientation, so a
                // rejected value leaves the recorded orientation unchanged.
                camera.setDisplayOrientation(displayOrientation);
                info.setDisplayOrientation(displayOrientation);
            } catch (Exception e) {
                if (CameraLog.isEnabled()) {
                    CameraLog.errorWithThrowable(TAG, e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public void setFocusArea(int x, int y, Rect previewRec, int focusWidth, int focusHeight, boolean resetWhenFail) {
        // With resetWhenFail true, metering areas are cleared through triggerMetering(null) and no
        // focus run starts. Otherwise the touch is made relative to previewRec: (600,1100) in a
        // rect with left and top of 100 becomes (500,1000), and a 100x100 box becomes halves of
        // 50. The area drives metering only, never autoFocus.
        if (resetWhenFail) {
            triggerMetering(null);
        } else {
            int viewX = x - previewRec.left;
            int viewY = y - previewRec.top;
            List<MTCamera.FocusArea> focusAreas = new ArrayList<>();
            focusAreas.add(calculateFocusArea(viewX, viewY, previewRec, focusWidth / 2, focusHeight / 2, 1, getOpenedCameraInfo()));

            triggerMetering(focusAreas);
        }
    }

    @Override
    public void setFocusAreaWithMode(int x, int y, Rect previewRec, int focusWidth, int focusHeight, boolean needFocus, boolean needMetering) {
        // Focus and metering areas share the same centre; metering halves are 1.5 times the focus
        // halves, truncated to int, so 50 becomes 75 and 33 becomes 49 (49.5). A false flag passes
        // null for that list, which triggerFocus turns into clearing that kind of area.
        int viewX = x - previewRec.left;
        int viewY = y - previewRec.top;
        int halfFocusW = focusWidth / 2;
        int halfFocusH = focusHeight / 2;

        List<MTCamera.FocusArea> focusAreas = needFocus ? calculateFocusAreas(viewX, viewY, previewRec, halfFocusW, halfFocusH, getOpenedCameraInfo()) : null;

        List<MTCamera.FocusArea> meteringAreas = null;
        if (needMetering) {
            meteringAreas = new ArrayList<>();

            //测光区域以对焦点为中心，大小为对焦区域的1.5倍
            meteringAreas.add(calculateFocusArea(viewX, viewY, previewRec, (int) (halfFocusW * 1.5f), (int) (halfFocusH * 1.5f), 1, getOpenedCameraInfo()));
        }

        triggerFocus(focusAreas, meteringAreas);
    }

    @Override
    public void takePicture(final int rotation, final boolean flashType, final boolean isMute) {
        // Requires an active preview. On the camera thread it records the mute choice, runs the
        // before hook, sets the JPEG rotation in both Parameters and info, stamps the start time,
        // then calls camera.takePicture with PictureCallbackImpl as the JPEG callback. A rotation
        // that fails to apply is only logged and capture goes ahead; any exception runs the failed
        // and after hooks so the ringer mode is restored.
        if (!previewing) {// 未启动预览不能进行拍照
            if (CameraLog.isEnabled()) {
                CameraLog.error(TAG, "You must start preview before take picture.");
            }
        } else {
            runOnCameraThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        muteShutter = isMute;

                        onBeforeTakePicture();

                        notifyPreviewStateChanged();

                        Camera.Parameters parameters = getCameraParameters();

                        if (null != parameters) {// 设置拍照旋转值到相机参数
                            parameters.setRotation(rotation);
                            BaseCameraInfo info = getOpenedCameraInfo();
                            info.setPictureRotation(rotation);
                            if (!applyParameters(parameters)) {
                                if (CameraLog.isEnabled()) {
                                    CameraLog.error(TAG, "Failed to set picture rotation before take picture.");
                                }
                            } else {
                                if (CameraLog.isEnabled()) {
                                    CameraLog.debug(TAG, "Set picture rotation: " + rotation);
                                }
                            }
                        } else {
                            if (CameraLog.isEnabled()) {
                                CameraLog.error(TAG, "Failed to set picture rotation for camera parameters is null.");
                            }
                        }

                        takePictureStartTime = System.currentTimeMillis();

                        camera.takePicture(isMute ? new ShutterCallbackImpl() : null, null, new PictureCallbackImpl());
                    } catch (Exception e) {
                        if (CameraLog.isEnabled()) {
                            CameraLog.errorWithThrowable(TAG, "Failed to take picture: " + e.getMessage(), e);
                        }
                        onTakePictureFailed();
                        onAfterTakePicture();
                    }
                }
            });
        }
    }

    @Override
    public void setPreviewTexture(SurfaceTexture surfaceTexture) {
        // Passing the current texture again is ignored. A new texture is handed to the camera
        // before the field and surfaceReady change, so a throwing setPreviewTexture leaves the
        // earlier state and reports SET_SURFACE_ERROR. A null texture only clears local state and
        // previewPrepared without a camera call, so the next texture notifies prepared again while
        // previewSizeSet stays true.
        if (null == camera) {
            if (CameraLog.isEnabled()) {
                CameraLog.error(TAG, "You must open camera before set surface.");
            }
        } else if (null != surfaceTexture && surfaceTexture != this.surfaceTexture) {
            try {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(TAG, "Set camera preview surface.");
                }

                camera.setPreviewTexture(surfaceTexture);

                this.surfaceTexture = surfaceTexture;
                surfaceReady = true;

                tryStartPreview();
            } catch (Exception e) {
                if (CameraLog.isEnabled()) {
                    CameraLog.errorWithThrowable(TAG, "Failed to set preview surface texture.", e);
                }

                notifyError("SET_SURFACE_ERROR");
            }
        } else if (null == surfaceTexture) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "Clear camera preview surface.");
            }

            this.surfaceTexture = null;
            surfaceReady = false;
            previewPrepared = false;
        }
    }

    @Override
    @MainThread
    public void setPreviewDisplay(SurfaceHolder surfaceHolder) {
        // Same rules as setPreviewTexture for a SurfaceHolder; both setters share surfaceReady and
        // previewPrepared.
        if (null == camera) {
            if (CameraLog.isEnabled()) {
                CameraLog.error(TAG, "You must open camera before set surface.");
            }
        } else if (null != surfaceHolder && this.surfaceHolder != surfaceHolder) {
            try {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(TAG, "Set camera preview surface.");
                }

                camera.setPreviewDisplay(surfaceHolder);

                this.surfaceHolder = surfaceHolder;
                surfaceReady = true;
                tryStartPreview();
            } catch (Exception e) {
                if (CameraLog.isEnabled()) {
                    CameraLog.errorWithThrowable(TAG, "Failed to set preview surface holder.", e);
                }

                notifyError("SET_SURFACE_ERROR");
            }
        } else if (null == surfaceHolder) {
            this.surfaceHolder = null;
            surfaceReady = false;
            previewPrepared = false;
        }
    }

    @Override
    public void addPreviewFrameCallback(MTCameraDevice.PreviewFrameCallback onPreviewFrameListener) {
        // Adding a listener registers no buffers by itself; that happens at the next preview start
        // or an explicit openPreviewCallbackWithBuffer call.
        synchronized (callbackLock) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "addOnPreviewFrameListener");
            }
            super.addPreviewFrameCallback(onPreviewFrameListener);
        }
    }

    @Override
    @MainThread
    public void openCamera(final String id, final long timeoutInMills) {
        // On the camera thread it waits up to timeoutInMills for the static condition; on timeout
        // it reports OPEN_CAMERA_TIMEOUT and never touches the camera. Otherwise it closes the
        // condition at once to claim the slot before calling openCameraInternal, and the slot
        // stays claimed until a close or failure opens it. If the previous close finishes 120 ms
        // into the wait, the warning logs 120ms.
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                boolean timeout = !openCondition.block(timeoutInMills);
                if (timeout) {
                    if (CameraLog.isEnabled()) {
                        CameraLog.error(TAG, "Open camera timeout.");
                    }
                    notifyOpenFailed("OPEN_CAMERA_TIMEOUT");
                    notifyError("OPEN_CAMERA_TIMEOUT");
                } else {
                    openCondition.close();

                    long cost = System.currentTimeMillis() - start;
                    if (cost > 0 && CameraLog.isEnabled()) {
                        CameraLog.warn(TAG, "It takes " + cost + "ms to close previous camera.");
                    }

                    openCameraInternal(id);
                }
            }
        });
    }

    /**
     * Writes metering areas only, leaving focus areas alone and starting no autoFocus, and still
     * requires an active preview, metering support and a recorded focus mode. Null or empty areas
     * clear metering through setMeteringAreas(null).
     */
    public void triggerMetering(List<MTCamera.FocusArea> meteringAreas) {
        if (!previewing) {// 未启动预览不能进行聚焦动作
            if (CameraLog.isEnabled()) {
                CameraLog.error(TAG, "You must start preview before trigger focus.");
            }
        } else {
            if (null == openedCameraInfo) {
                if (CameraLog.isEnabled()) {
                    CameraLog.error(TAG, "Opened camera info must not be null on auto focus.");
                }
            } else if (!openedCameraInfo.isMeteringSupported()) {
                if (CameraLog.isEnabled()) {
                    CameraLog.warn(TAG, "Camera device don't support metering.");
                }
            } else {
                String currentMode = openedCameraInfo.getCurrentFocusMode();
                if (null == currentMode) {// 当没有设置聚焦模式时，不进行测光
                    if (CameraLog.isEnabled()) {
                        CameraLog.warn(TAG, "Failed to auto metering for current focus mode is null.");
                    }
                } else {
                    try {
                        Camera.Parameters parameters = getCameraParameters();

                        if (null == parameters) {
                            if (CameraLog.isEnabled()) {
                                CameraLog.error(TAG, "Failed to trigger auto focus for camera parameters is null.");
                            }
                        } else {
                            if (openedCameraInfo.isMeteringSupported()) {//设置相机参数测光区域为指定区域的内容
                                if (null == meteringAreas || meteringAreas.isEmpty()) {
                                    parameters.setMeteringAreas(null);
                                } else {
                                    List<Camera.Area> areas = new ArrayList<>();
                                    for (MTCamera.FocusArea area : meteringAreas) {
                                        // Each FocusArea becomes a Camera.Area with the same rect
                                        // and weight; the legacy API takes weights from 1 to 1000,
                                        // and the shown callers always pass 1.
                                        Camera.Area camArea = new Camera.Area(area.rect, area.weight);
                                        areas.add(camArea);
                                    }

                                    parameters.setMeteringAreas(areas);
                                }
                            }
                            boolean success = applyParameters(parameters);

                            if (CameraLog.isEnabled()) {
                                CameraLog.error(TAG, "trigger auto metering is " + success);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Requires an active preview, an info with focus or metering support and a recorded focus
     * mode, captured as final so both callbacks restore it. It cancels any running focus, writes
     * focus areas when focus is supported and metering areas when metering is supported (null or
     * empty clears them), switches to auto when the mode differs and auto is offered, applies,
     * marks focusing, arms a 3000 ms timeout and starts camera.autoFocus.
     */
    public void triggerFocus(final List<MTCamera.FocusArea> focusAreas, @Nullable final List<MTCamera.FocusArea> meteringAreas) {
        if (!previewing) {// 未启动预览不能进行聚焦动作
            if (CameraLog.isEnabled()) {
                CameraLog.error(TAG, "You must start preview before trigger focus.");
            }
        } else {
            if (null == openedCameraInfo) {
                if (CameraLog.isEnabled()) {
                    CameraLog.error(TAG, "Opened camera info must not be null on auto focus.");
                }
            } else if (!openedCameraInfo.isFocusSupported() && !openedCameraInfo.isMeteringSupported()) {
                if (CameraLog.isEnabled()) {
                    CameraLog.warn(TAG, "Camera device don't support focus or metering.");
                }
            } else {
                final String focusMode = openedCameraInfo.getCurrentFocusMode();
                if (null == focusMode) {// 当没有设置聚焦模式时，不进行聚焦
                    if (CameraLog.isEnabled()) {
                        CameraLog.warn(TAG, "Failed to auto focus for current focus mode is null.");
                    }
                } else {
                    try {
                        cancelPendingAutoFocus();

                        Camera.Parameters parameters = getCameraParameters();
                        if (null == parameters) {
                            if (CameraLog.isEnabled()) {
                                CameraLog.error(TAG, "Failed to trigger auto focus for camera parameters is null.");
                            }
                        } else {
                            if (openedCameraInfo.isFocusSupported()) {//设置相机参数对焦区域为指定区域的内容
                                if (null == focusAreas || focusAreas.isEmpty()) {
                                    parameters.setFocusAreas(null);
                                } else {
                                    List<Camera.Area> areas = new ArrayList<>();
                                    for (MTCamera.FocusArea area : focusAreas) {
                                        Camera.Area camArea = new Camera.Area(area.rect, area.weight);
                                        areas.add(camArea);
                                    }

                                    parameters.setFocusAreas(areas);
                                }
                            }

                            if (openedCameraInfo.isMeteringSupported()) {//设置相机参数测光区域为指定区域的内容
                                if (null == meteringAreas || meteringAreas.isEmpty()) {
                                    parameters.setMeteringAreas(null);
                                } else {
                                    List<Camera.Area> areas = new ArrayList<>();
                                    for (MTCamera.FocusArea area : meteringAreas) {
                                        Camera.Area camArea = new Camera.Area(area.rect, area.weight);
                                        areas.add(camArea);
                                    }

                                    parameters.setMeteringAreas(areas);
                                }
                            }

                            List<String> supportedFocusMode = openedCameraInfo.getSupportedFocusModes();
                            //切换到AUTO模式以触发对焦
                            if (!"auto".equals(focusMode) && CameraUtil.containsItem("auto", supportedFocusMode)) {
                                if (CameraLog.isEnabled()) {
                                    CameraLog.debug(TAG, "Switch to AUTO mode to trigger focus.");
                                }

                                // A current mode of continuous-video, for example, becomes auto
                                // for this run; onFocusResult later restores continuous-video.
                                parameters.setFocusMode("auto");
                            }

                            boolean success = applyParameters(parameters);

                            if (success) {
                                startAutoFocus();// 开始聚焦
                                // A task left by an earlier trigger is removed so only the newest
                                // timeout can fire.
                                if (null != focusTimeoutTask) {// 重置超时任务
                                    removeCallbacks(focusTimeoutTask);
                                    focusTimeoutTask = null;
                                }

                                focusTimeoutTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        if (CameraLog.isEnabled()) {
                                            CameraLog.debug(TAG, "Execute custom autoFocus callback.");
                                        }
                                        onFocusResult(focusMode, true);
                                    }
                                };
                                // If no autoFocus callback arrives within 3000 ms, the task calls
                                // onFocusResult with true; the real callback removes the task
                                // before calling onFocusResult itself.
                                postDelayed(focusTimeoutTask, 3000);// 预定义超时回调，3秒内未回调时按对焦成功处理

                                camera.autoFocus(new Camera.AutoFocusCallback() {
                                    @Override
                                    public void onAutoFocus(boolean result, Camera camera) {
                                        if (null != focusTimeoutTask) {
                                            removeCallbacks(focusTimeoutTask);
                                            focusTimeoutTask = null;
                                        }

                                        onFocusResult(focusMode, result);
                                    }
                                });
                            } else {
                                if (CameraLog.isEnabled()) {
                                    CameraLog.error(TAG, "Failed to trigger auto focus for unable to apply camera parameters.");
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Clears the pending timeout and, when focusing had already been marked,
                        // reports failure and cancels the camera's focus; the inner try keeps a
                        // second exception from escaping.
                        e.printStackTrace();
                        try {
                            if (CameraLog.isEnabled()) {
                                CameraLog.error(TAG, "Failed to trigger auto focus: " + e.getMessage());
                            }

                            notifyError("TRIGGER_AUTO_FOCUS_ERROR");
                            if (null != focusTimeoutTask) {
                                removeCallbacks(focusTimeoutTask);
                                focusTimeoutTask = null;
                            }

                            if (focusing) {
                                onAutoFocusFailure();
                                focusing = false;
                                camera.cancelAutoFocus();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setDisplayRotation(int displayRotation) {
        if (null == camera) {// 如果相机未打开，则无法进行其余操作
            if (CameraLog.isEnabled()) {
                CameraLog.error(TAG, "You must open camera before set display rotation.");
            }
        } else {
            BaseCameraInfo info = getOpenedCameraInfo();
            assert info != null : "Opened camera info must not be null on set display rotation.";

            // Only stored in the info; the camera itself is not called, whereas
            // setDisplayOrientation does call it.
            info.setDisplayRotation(displayRotation);
        }
    }

    @Override
    public boolean removePreviewFrameCallback(MTCameraDevice.PreviewFrameCallback onPreviewFrameListener) {
        synchronized (callbackLock) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "removeOnPreviewFrameListener");
            }
            // Removing a listener does not detach the camera callback;
            // closePreviewCallbackWithBuffer does that once no listener remains.
            return super.removePreviewFrameCallback(onPreviewFrameListener);
        }
    }

    @MainThread
    public void openCameraInternal(final String id) {
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null != camera) {
                        if (CameraLog.isEnabled()) {
                            CameraLog.error(TAG, "You must close current camera before open a new camera.");
                        }
                    } else if (TextUtils.isEmpty(id)) {
                        if (CameraLog.isEnabled()) {
                            CameraLog.error(TAG, "Camera id must not be null or empty on open camera.");
                        }
                        onOpenCameraFailed("OPEN_CAMERA_ERROR");
                    } else {
                        // Cleared before opening so tryStartPreview can notify prepared again for
                        // this camera.
                        previewPrepared = false;

                        camera = Camera.open(Integer.parseInt(id));
                        openedCameraInfo = findCameraInfo(id);

                        Camera.Parameters defaultParameters = getCameraParameters();
                        if (null == camera || null == defaultParameters) {
                            if (CameraLog.isEnabled()) {
                                CameraLog.error(TAG, "Failed to open camera for camera parameters is null.");
                            }

                            onOpenCameraFailed("OPEN_CAMERA_ERROR");
                        } else {
                            getOpenedCameraInfo().updateParameters(defaultParameters);
                            onCameraOpened(id, camera);
                        }
                    }
                } catch (Exception e) {
                    if (CameraLog.isEnabled()) {
                        CameraLog.errorWithThrowable(TAG, "Failed to open camera for " + e.getMessage(), e);
                    }

                    onOpenCameraFailed("OPEN_CAMERA_ERROR");
                }
            }
        });
    }

    @Override
    public boolean isCameraOpened() {
        // Reads the volatile field, so it reflects opens and closes done on the camera thread.
        return camera != null;
    }

}
