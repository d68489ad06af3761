/*
 * Drives one legacy android.hardware.Camera device for the BaseCamera contract: it enumerates
 * cameras at construction, opens one by index, attaches a SurfaceTexture or SurfaceHolder, runs
 * preview, tap-to-focus with metering, and JPEG capture, and reports each stage through inherited
 * notify methods. Most device work runs in Runnables handed to postTask, after caller-side checks
 * of the camera, surface and previewing flags. A committed preview size plus a surface lets
 * tryStartPreview send the prepared notification once. A static ConditionVariable makes each open
 * wait for a release, across all instances. ParamsBuilder batches parameter changes into one
 * setParameters call, then mirrors them into CameraInfoImpl.
 */
package com.renvozo.library.account.camera.library.basecamera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.ConditionVariable;
import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.util.CameraSupportUtil;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.ArrayList;
import java.util.List;

public class BaseCameraImpl extends BaseCamera {

    /**
     * Static, so it is shared by every instance. It starts open. openCameraWithTimeout closes it
     * when an open proceeds, and onCameraClosed or onOpenCameraFailed open it again. A timed open
     * therefore waits for the previous device to be released.
     */
    private static final ConditionVariable openLock = new ConditionVariable(true);

    private Context context;

    /**
     * Null whenever no device is held. Most public methods check it first and log instead of
     * throwing.
     */
    private Camera camera;

    // initialization info, which will reset when camera closed
    private boolean surfaceReady;
    /**
     * Set by commit when a preview size is applied. Together with surfaceReady it gates
     * tryStartPreview and startPreview. previewStarted records that the prepared notification was
     * already sent, so it fires once until the surface is cleared, the camera closes or a new open
     * begins.
     */
    private boolean previewSizeSet;
    private boolean previewStarted;

    /**
     * True only between a successful device startPreview and stopPreview. stopPreview, takePicture
     * and triggerAutoFocus refuse to run without it.
     */
    private boolean previewing;
    /**
     * True from startAutoFocus until the focus result, the timeout, a cancel or a close. It is
     * checked so that cancelAutoFocus is sent to the device only while a focus pass is active.
     */
    private boolean autoFocusing;

    /**
     * Fallback posted with a 3000 ms delay in triggerAutoFocus. It is kept so the real focus
     * callback, or a newer trigger, can remove it before it runs.
     */
    private Runnable autoFocusTimeoutTask;

    /**
     * Ringer mode saved before a capture that silences the phone, so onAfterTakePicture can put it
     * back.
     */
    private int ringerMode;
    private boolean shutterCallbackEnabled;
    /**
     * Capture start time in milliseconds. It is used only to log how long the JPEG took to arrive.
     */
    private long pictureStartTime = 0;

    /**
     * The surface currently given to the camera. It is compared by reference, so passing the same
     * object again does nothing.
     */
    private SurfaceHolder surfaceHolder;
    private SurfaceTexture surfaceTexture;

    public BaseCameraImpl(Context context) {
        this.context = context;
        // Cameras are enumerated here, so the info list and the front and back entries exist
        // before any open call.
        this.initCameras();
    }

    /**
     * Builds a CameraInfoImpl for each index from 0 to getNumberOfCameras minus one, and records
     * front and back entries by facing. Any exception stops the loop, keeps the entries already
     * added and reports FAILED_TO_GET_CAMERA_INFO.
     */
    private void initCameras() {
        try {
            int cameraCount = Camera.getNumberOfCameras();
            for (int i = 0; i < cameraCount; i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                CameraInfoImpl cameraInfo = new CameraInfoImpl(i, info);
                this.addCameraInfo(cameraInfo);

                if (cameraInfo.getFacing() == MTCamera.Facing.FRONT) {
                    this.setFrontCameraInfo(cameraInfo);
                } else if (cameraInfo.getFacing() == MTCamera.Facing.BACK) {
                    this.setBackCameraInfo(cameraInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.notifyCameraError(MTCamera.CameraError.FAILED_TO_GET_CAMERA_INFO);
        }
    }

    /**
     * Marks a focus pass as running before the device call, so later cancel checks see it.
     */
    private void startAutoFocus() {
        AccountSdkLog.b("Start auto focus.");
        this.autoFocusing = true;
        this.notifyStartAutoFocus();
    }

    /**
     * Only clears the flag and notifies. Callers that also need the device to stop send
     * cancelAutoFocus themselves first.
     */
    private void resetAutoFocus() {
        AccountSdkLog.b("Cancel auto focus.");
        this.autoFocusing = false;
        this.notifyCancelAutoFocus();
    }

    /**
     * Does nothing unless a focus pass is running, so no cancel is sent to an idle device.
     */
    private void cancelAutoFocus() {
        if (this.autoFocusing) {
            this.camera.cancelAutoFocus();
            this.resetAutoFocus();
        }
    }

    private void onAutoFocusSuccess() {
        AccountSdkLog.b("Auto focus success.");
        this.notifyAutoFocusSuccess();
    }

    private void onAutoFocusFailed() {
        AccountSdkLog.error("Failed to auto focus.");
        this.notifyAutoFocusFailed();
    }

    /**
     * Runs after release. It drops the device, resets and clears the camera info, and clears every
     * surface and preview flag so a later open starts fresh. The gate is opened last, after
     * listeners are told, so a waiting openCameraWithTimeout continues only once this state is
     * cleared.
     */
    @WorkerThread
    private void onCameraClosed() {
        AccountSdkLog.b("On camera closed.");
        this.camera = null;
        this.cameraInfo.reset();
        this.cameraInfo = null;
        this.surfaceReady = false;
        this.previewSizeSet = false;
        this.previewStarted = false;
        this.previewing = false;
        this.autoFocusing = false;
        this.surfaceHolder = null;
        this.surfaceTexture = null;
        this.notifyCameraClosed();
        BaseCameraImpl.openLock.open();
    }

    /**
     * Queues three frame buffers sized for the current preview size and format, then installs
     * PreviewFrameListener. The size is width times height times bits per pixel, divided by eight.
     * For 1280 by 720 at 12 bits per pixel that is 1280*720*12/8 = 1,382,400 bytes. If the
     * parameters cannot be read, the preview is still started by startPreview, but without the
     * buffered callback.
     */
    @WorkerThread
    private void onBeforeStartPreview() {
        AccountSdkLog.b("Before camera start preview.");
        Camera.Parameters previewBuilder = this.getCameraParameters();
        if (previewBuilder != null) {
            MTCamera.Size previewSize = this.cameraInfo.getPreviewSize();
            int format = previewBuilder.getPreviewFormat();
            PixelFormat pixelFormat = new PixelFormat();
            PixelFormat.getPixelFormatInfo(format, pixelFormat);
            int previewSizeInByte = previewSize.width * previewSize.height * pixelFormat.bitsPerPixel / 8;
            // Several buffers let the device fill one while another is being handled. Each is
            // handed back in PreviewFrameListener, so the set keeps cycling.
            this.camera.addCallbackBuffer(new byte[previewSizeInByte]);
            this.camera.addCallbackBuffer(new byte[previewSizeInByte]);
            this.camera.addCallbackBuffer(new byte[previewSizeInByte]);
            this.camera.setPreviewCallbackWithBuffer(new PreviewFrameListener());
        } else {
            AccountSdkLog.error("Failed to set preview buffer and listener for camera parameters is null.");
        }
        this.notifyBeforeStartPreview();
    }

    @WorkerThread
    private void onAfterStartPreview() {
        AccountSdkLog.b("After camera start preview.");
        this.previewing = true;
        this.notifyAfterStartPreview();
    }

    /**
     * Cancels any running focus pass first. When no shutter callback is requested and the SDK
     * level is 23 or lower, the current ringer mode is saved. If that mode is neither vibrate nor
     * silent, the phone is switched to silent for the capture. onAfterTakePicture restores the
     * saved mode.
     */
    @WorkerThread
    private void onBeforeTakePicture() {
        AccountSdkLog.b("Before take picture.");
        this.cancelAutoFocus();
        if (!this.shutterCallbackEnabled && Build.VERSION.SDK_INT <= 23) {
            AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                try {
                    this.ringerMode = audioManager.getRingerMode();
                    if (this.ringerMode != AudioManager.RINGER_MODE_VIBRATE &&
                            this.ringerMode != AudioManager.RINGER_MODE_SILENT) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        this.notifyBeforeTakePicture();
    }

    @WorkerThread
    private void onTakePictureFailed() {
        AccountSdkLog.b("On take picture failed.");
        this.notifyTakePictureFailed();
    }

    /**
     * Undoes the ringer change from onBeforeTakePicture, under the same condition. It writes the
     * saved mode back only if it differs from the current one. It runs after the JPEG arrives and
     * also on the capture failure path, so the ringer is restored either way.
     */
    @WorkerThread
    private void onAfterTakePicture() {
        AccountSdkLog.b("After take picture.");
        if (!this.shutterCallbackEnabled && Build.VERSION.SDK_INT <= 23) {
            AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                try {
                    if (audioManager.getRingerMode() != this.ringerMode) {
                        audioManager.setRingerMode(this.ringerMode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        this.notifyAfterTakePicture();
    }

    /**
     * Detaches the buffered frame listener before the device stopPreview call runs.
     */
    @WorkerThread
    private void onBeforeStopPreview() {
        AccountSdkLog.b("Before camera stop preview.");
        this.camera.setPreviewCallbackWithBuffer(null);
        this.notifyBeforeStopPreview();
    }

    @WorkerThread
    private void onAfterStopPreview() {
        AccountSdkLog.b("After camera stop preview.");
        this.previewing = false;
        this.notifyAfterStopPreview();
    }

    /**
     * Called from both surface setters and from commit; whichever call completes the pair triggers
     * it. Example: size committed first, then surface set, so the surface call sees both flags and
     * notifies. previewStarted stops a second surface or size from notifying again.
     */
    private void tryStartPreview() {
        if (this.previewSizeSet && this.surfaceReady && !this.previewStarted) {
            this.onPreparedToStartPreview();
            this.previewStarted = true;
        }
    }

    private void onPreparedToStartPreview() {
        AccountSdkLog.b("Camera is prepared to start preview.");
        this.notifyPreparedToStartPreview();
    }

    @WorkerThread
    private void onCameraOpened(String cameraId, Camera camera) {
        AccountSdkLog.b("Camera has been opened success.");
        this.notifyCameraOpened(this.cameraInfo);
    }

    /**
     * Returns true only when a device is held, the parameters are non-null and setParameters does
     * not throw. A thrown rejection is logged and turned into false.
     */
    private boolean applyParameters(Camera.Parameters parameters) {
        boolean result = false;
        if (this.camera != null && parameters != null) {
            try {
                this.camera.setParameters(parameters);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @WorkerThread
    private void onPreviewFrame2(byte[] data) {
        this.notifyPreviewFrame(data);
    }

    /**
     * Releases any partly opened device and reopens the gate, so the next open does not wait out
     * its timeout. It then reports the error both as an open failure and as a general camera
     * error.
     */
    @WorkerThread
    private void onOpenCameraFailed(@NonNull MTCamera.CameraError error) {
        AccountSdkLog.debug("Failed to open camera.");
        try {
            if (this.camera != null) {
                this.camera.release();
                this.camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaseCameraImpl.openLock.open();
        this.notifyCameraOpenFailed(error);
        this.notifyCameraError(error);
    }

    /**
     * The asserts only run when Java assertions are enabled. The result carries just the JPEG
     * bytes.
     */
    @WorkerThread
    private void onJpegPictureTaken(@NonNull byte[] data) {
        AccountSdkLog.b("On JPEG picture taken.");
        CameraInfoImpl cameraInfo = this.cameraInfo;
        assert cameraInfo != null : "Opened camera info must not be null on jpeg picture taken.";
        assert cameraInfo.getPreviewRatio() != null : "Preview ratio must not be null on jpeg picture taken.";
        MTCamera.PictureResult result = new MTCamera.PictureResult();
        result.data = data;
        this.notifyPictureTaken(result);
    }

    @Override
    public void stopPreview() {
        // The previewing check runs on the calling thread, and the device calls are posted. If
        // stopping throws, previewing stays true and STOP_PREVIEW_ERROR is reported.
        if (!this.previewing) {
            AccountSdkLog.error("You must start preview before stop preview.");
        } else {
            postTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        onBeforeStopPreview();
                        camera.stopPreview();
                        AccountSdkLog.b("Stop preview.");
                        onAfterStopPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                        AccountSdkLog.error("Failed to stop preview: " + e.getMessage());
                        notifyCameraError(MTCamera.CameraError.STOP_PREVIEW_ERROR);
                    }
                }
            });
        }
    }

    @Override
    public CameraParams.Builder createParamsBuilder() {
        return this.newParamsBuilder();
    }

    /**
     * Each successful read also refreshes the cached CameraInfoImpl, so callers see current
     * values. Returns null when no device is held or the read throws, which includes the case
     * where cameraInfo is null.
     */
    @Nullable
    public Camera.Parameters getCameraParameters() {
        if (this.camera != null) {
            try {
                Camera.Parameters result = this.camera.getParameters();
                this.cameraInfo.updateParameters(result);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                AccountSdkLog.error("Failed to get camera parameters for " + e.getMessage());
            }
        }
        return null;
    }

    public ParamsBuilder newParamsBuilder() {
        return new ParamsBuilder();
    }

    /**
     * Sets the device rotation first. It records the rotation in the camera info only if that
     * device call succeeds.
     */
    @Override
    public void setDisplayOrientation(int displayOrientation) {
        if (this.camera == null) {
            AccountSdkLog.error("You must open camera before set display orientation.");
        } else {
            CameraInfoImpl cameraInfo = this.cameraInfo;
            assert cameraInfo != null : "Opened camera info must not be null on set display orientation.";
            try {
                this.camera.setDisplayOrientation(displayOrientation);
                cameraInfo.setDisplayOrientation(displayOrientation);
            } catch (Exception e) {
                e.printStackTrace();
                AccountSdkLog.error(e.getMessage());
            }
        }
    }

    /**
     * Refuses unless previewing. The posted task stores the shutter flag before
     * onBeforeTakePicture reads it. It then writes the rotation in degrees into both the
     * parameters and the camera info, and captures. A failed rotation write is only logged, and
     * the capture still runs.
     */
    @Override
    public void takePicture(final int degrees, final boolean shutterFeedback, final boolean shutterCallbackEnabled) {
        if (!this.previewing) {
            AccountSdkLog.error("You must start preview before take picture.");
        } else {
            postTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        BaseCameraImpl.this.shutterCallbackEnabled = shutterCallbackEnabled;
                        onBeforeTakePicture();
                        Camera.Parameters cameraParameters = getCameraParameters();
                        if (cameraParameters != null) {
                            cameraParameters.setRotation(degrees);
                            cameraInfo.setPictureRotation(degrees);
                            if (!applyParameters(cameraParameters)) {
                                AccountSdkLog.error("Failed to set picture rotation before take picture.");
                            } else {
                                AccountSdkLog.b("Set picture rotation: " + degrees);
                            }
                        } else {
                            AccountSdkLog.error("Failed to set picture rotation for camera parameters is null.");
                        }

                        pictureStartTime = System.currentTimeMillis();
                        // A shutter listener is passed only when requested. Raw data is skipped,
                        // and PictureListener receives the JPEG.
                        camera.takePicture(shutterCallbackEnabled ? new ShutterListener() : null, null, new PictureListener());
                    } catch (Exception e) {
                        // Calling onAfterTakePicture here restores the ringer mode even though no
                        // picture arrived.
                        e.printStackTrace();
                        AccountSdkLog.error("Failed to take picture: " + e.getMessage());
                        onTakePictureFailed();
                        onAfterTakePicture();
                    }
                }
            });
        }
    }

    /**
     * A new non-null texture is attached and marks the surface ready; passing the same texture
     * again is ignored. Null clears readiness and previewStarted without detaching anything from
     * the device, so setting a surface later sends the prepared notification again.
     */
    @Override
    public void setPreviewSurface(SurfaceTexture previewSurface) {
        if (this.camera == null) {
            AccountSdkLog.error("You must open camera before set surface.");
        } else {
            if (previewSurface != null && previewSurface != this.surfaceTexture) {
                try {
                    AccountSdkLog.b("Set camera preview surface.");
                    this.camera.setPreviewTexture(previewSurface);
                    this.surfaceTexture = previewSurface;
                    this.surfaceReady = true;
                    this.tryStartPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                    AccountSdkLog.error("Failed to set preview surface texture.");
                    this.notifyCameraError(MTCamera.CameraError.SET_SURFACE_ERROR);
                }
            } else if (previewSurface == null) {
                AccountSdkLog.b("Clear camera preview surface.");
                this.surfaceTexture = null;
                this.surfaceReady = false;
                this.previewStarted = false;
            }
        }
    }

    /**
     * Same rules as setPreviewSurface, for a SurfaceHolder. Both setters share surfaceReady, so
     * either kind of surface satisfies the start checks.
     */
    @Override
    @MainThread
    public void setPreviewHolder(SurfaceHolder previewDisplay) {
        if (this.camera == null) {
            AccountSdkLog.error("You must open camera before set surface.");
        } else {
            if (previewDisplay != null && previewDisplay != this.surfaceHolder) {
                try {
                    AccountSdkLog.b("Set camera preview surface.");
                    this.camera.setPreviewDisplay(previewDisplay);
                    this.surfaceHolder = previewDisplay;
                    this.surfaceReady = true;
                    this.tryStartPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                    AccountSdkLog.error("Failed to set preview surface holder.");
                    this.notifyCameraError(MTCamera.CameraError.SET_SURFACE_ERROR);
                }
            } else if (previewDisplay == null) {
                this.surfaceHolder = null;
                this.surfaceReady = false;
                this.previewStarted = false;
            }
        }
    }

    @Override
    @MainThread
    public void openCameraWithTimeout(final String cameraId, final long timeout) {
        this.postTask(new Runnable() {
            @Override
            public void run() {
                // Waits inside a posted task for up to timeout milliseconds. Example: the previous
                // camera is released 200 ms into a 3000 ms wait. block then returns true, the gate
                // is closed for this open and 200 ms is logged. openCameraById posts another task,
                // so the open itself runs after anything already queued.
                long startTime = System.currentTimeMillis();
                // block returns false if the previous camera was not released within timeout
                // milliseconds. The gate stays with the camera that still holds it.
                boolean closed = !BaseCameraImpl.openLock.block(timeout);
                if (closed) {
                    AccountSdkLog.error("Open camera timeout.");
                    BaseCameraImpl.this.notifyCameraOpenFailed(MTCamera.CameraError.OPEN_CAMERA_TIMEOUT);
                    BaseCameraImpl.this.notifyCameraError(MTCamera.CameraError.OPEN_CAMERA_TIMEOUT);
                } else {
                    BaseCameraImpl.openLock.close();
                    long time = System.currentTimeMillis() - startTime;
                    if (time > 0L) {
                        AccountSdkLog.debug("It takes " + time + "ms to close previous camera.");
                    }
                    BaseCameraImpl.this.openCameraById(cameraId);
                }
            }
        });
    }

    /**
     * Runs directly on the calling thread. It needs previewing, camera info, focus or metering
     * support and a known current focus mode. It cancels any running pass and writes focus and
     * metering areas, using null to clear them when a list is null or empty. It switches to AUTO
     * if supported, applies the parameters, then starts the device pass with a 3000 ms fallback.
     */
    @Override
    @AnyThread
    public void triggerAutoFocus(final List<MTCamera.FocusRegion> focusRegions, @Nullable final List<MTCamera.FocusRegion> meteringRegions) {
        if (!this.previewing) {
            AccountSdkLog.error("You must start preview before trigger focus.");
        } else if (this.cameraInfo == null) {
            AccountSdkLog.error("Opened camera info must not be null on auto focus.");
        } else if (this.cameraInfo.isFocusSupported() || this.cameraInfo.isMeteringSupported()) {
            final MTCamera.FocusMode currentFocusMode = this.cameraInfo.getFocusMode();
            if (currentFocusMode == null) {
                AccountSdkLog.debug("Failed to auto focus for current focus mode is null.");
            } else {

                try {
                    this.cancelAutoFocus();
                    final Camera.Parameters parameters = this.getCameraParameters();
                    if (parameters == null) {
                        AccountSdkLog.error("Failed to trigger auto focus for camera parameters is null.");
                    } else {
                        if (this.cameraInfo.isFocusSupported()) {
                            if (focusRegions != null && !focusRegions.isEmpty()) {
                                List<Camera.Area> regions = new ArrayList<>();
                                for (MTCamera.FocusRegion region : focusRegions) {
                                    regions.add(new Camera.Area(region.rect, region.weight));
                                }
                                parameters.setFocusAreas(regions);
                            } else {
                                parameters.setFocusAreas(null);
                            }
                        }
                        if (this.cameraInfo.isMeteringSupported()) {
                            if (meteringRegions != null && !meteringRegions.isEmpty()) {
                                List<Camera.Area> regions = new ArrayList<>();
                                for (MTCamera.FocusRegion region : meteringRegions) {
                                    regions.add(new Camera.Area(region.rect, region.weight));
                                }
                                parameters.setMeteringAreas(regions);
                            } else {
                                parameters.setMeteringAreas(null);
                            }
                        }
                        List<MTCamera.FocusMode> supportFocusModes = this.cameraInfo.getSupportedFocusModes();
                        // From a continuous focus mode, for example, the device is switched to
                        // AUTO for this single pass. resumeFocusMode later restores the saved
                        // mode.
                        if (currentFocusMode != MTCamera.FocusMode.AUTO && CameraSupportUtil.isSupported(MTCamera.FocusMode.AUTO, supportFocusModes)) {
                            AccountSdkLog.b("Switch to AUTO mode to trigger focus.");
                            parameters.setFocusMode(FocusModes.toParameter(MTCamera.FocusMode.AUTO));
                        }

                        if (this.applyParameters(parameters)) {
                            this.startAutoFocus();
                            // A fallback left by an earlier trigger is removed, so only one
                            // timeout is pending.
                            if (this.autoFocusTimeoutTask != null) {
                                removeTask(autoFocusTimeoutTask);
                                this.autoFocusTimeoutTask = null;
                            }
                            // If no device callback arrives within 3000 ms, this reports success
                            // and restores the focus mode anyway.
                            this.autoFocusTimeoutTask = new Runnable() {
                                @Override
                                public void run() {
                                    AccountSdkLog.b("Execute custom autoFocus callback.");
                                    resumeFocusMode(currentFocusMode, parameters, true);
                                }
                            };
                            this.postDelayedTask(this.autoFocusTimeoutTask, 3000L);
                            this.camera.autoFocus(new Camera.AutoFocusCallback() {
                                @Override
                                public void onAutoFocus(boolean success, Camera camera) {
                                    // The device answered, so the fallback is cancelled before the
                                    // result is handled.
                                    if (autoFocusTimeoutTask != null) {
                                        removeTask(autoFocusTimeoutTask);
                                        autoFocusTimeoutTask = null;
                                    }
                                    resumeFocusMode(currentFocusMode, parameters, success);
                                }
                            });
                        } else {
                            AccountSdkLog.error("Failed to trigger auto focus for unable to apply camera parameters.");
                        }
                    }
                } catch (Exception e) {
                    // On any failure the error is reported and the fallback is dropped. If a pass
                    // was started, it is reported as failed and cancelled on the device.
                    e.printStackTrace();
                    try {
                        AccountSdkLog.error("Failed to trigger auto focus: " + e.getMessage());
                        this.notifyCameraError(MTCamera.CameraError.TRIGGER_AUTO_FOCUS_ERROR);
                        if (this.autoFocusTimeoutTask != null) {
                            removeTask(this.autoFocusTimeoutTask);
                            this.autoFocusTimeoutTask = null;
                        }
                        if (BaseCameraImpl.this.autoFocusing) {
                            this.onAutoFocusFailed();
                            BaseCameraImpl.this.autoFocusing = false;
                            this.camera.cancelAutoFocus();
                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }
            }
        } else {
            AccountSdkLog.debug("Camera device don't support focus or metering.");
        }
    }

    /**
     * Ends a focus pass. Success is reported when the device succeeded, or when focus is
     * unsupported and only metering ran; failure is reported otherwise. The finally block puts
     * back the mode captured before the trigger, unless that mode was AUTO, and reapplies the
     * parameters object built at trigger time.
     */
    private void resumeFocusMode(MTCamera.FocusMode currentFocusMode, Camera.Parameters parameters, boolean success) {
        try {
            if (!success && this.cameraInfo.isFocusSupported()) {
                this.onAutoFocusFailed();
            } else {
                this.onAutoFocusSuccess();
            }
            this.autoFocusing = false;
            this.camera.cancelAutoFocus();

        } catch (Exception e) {
            this.autoFocusing = false;
            e.printStackTrace();
        } finally {
            if (currentFocusMode != MTCamera.FocusMode.AUTO) {
                parameters.setFocusMode(FocusModes.toParameter(currentFocusMode));
                if (this.applyParameters(parameters)) {
                    AccountSdkLog.b("Resume to " + currentFocusMode + " mode and clear areas.");
                } else {
                    AccountSdkLog.error("Failed to resume to " + currentFocusMode + " mode.");
                }
            }
        }
    }


    @Override
    @MainThread
    public void openCameraById(final String cameraId) {
        // Posted task that refuses if a device is already held. The id must be a decimal index
        // that Integer.parseInt accepts; otherwise the exception path reports OPEN_CAMERA_ERROR.
        // cameraInfo is looked up before parameters are read, because getCameraParameters updates
        // it. A null info makes that read return null, so the open reports an error.
        this.postTask(new Runnable() {
            @Override
            public void run() {
                try {
                    if (BaseCameraImpl.this.camera != null) {
                        AccountSdkLog.error("You must close current camera before open a new camera.");
                    } else if (TextUtils.isEmpty(cameraId)) {
                        AccountSdkLog.error("Camera id must not be null or empty on open camera.");
                        BaseCameraImpl.this.onOpenCameraFailed(MTCamera.CameraError.OPEN_CAMERA_ERROR);
                    } else {
                        // Reset so that a fresh surface and size on the new device will send the
                        // prepared notification.
                        BaseCameraImpl.this.previewStarted = false;
                        BaseCameraImpl.this.camera = Camera.open(Integer.parseInt(cameraId));
                        BaseCameraImpl.this.cameraInfo = BaseCameraImpl.this.findCameraInfo(cameraId);
                        Camera.Parameters cameraParameters = getCameraParameters();
                        if (BaseCameraImpl.this.camera == null || cameraParameters == null) {
                            AccountSdkLog.error("Failed to open camera for camera parameters is null.");
                            BaseCameraImpl.this.onOpenCameraFailed(MTCamera.CameraError.OPEN_CAMERA_ERROR);
                        } else {
                            BaseCameraImpl.this.cameraInfo.updateParameters(cameraParameters);
                            BaseCameraImpl.this.onCameraOpened(cameraId, BaseCameraImpl.this.camera);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AccountSdkLog.error("Failed to open camera for " + e.getMessage());
                    BaseCameraImpl.this.onOpenCameraFailed(MTCamera.CameraError.OPEN_CAMERA_ERROR);
                }
            }
        });
    }

    @Override
    public boolean isCameraOpened() {
        return this.camera != null;
    }

    @Override
    public void closeCamera() {
        // The checks and the focus cancel run on the caller. Flash is turned off through a builder
        // committed at once, with applyImmediately false so no flash-change notification goes out.
        // Release and the state reset happen in a posted task. If release throws,
        // CLOSE_CAMERA_ERROR is reported and the camera field stays set.
        if (this.camera == null) {
            AccountSdkLog.error("You must open camera before close it.");
        } else {
            if (this.autoFocusing) {
                this.camera.cancelAutoFocus();
                this.resetAutoFocus();
            }
            if (CameraSupportUtil.isSupported(MTCamera.FlashMode.OFF, this.cameraInfo.getSupportedFlashModes())) {
                this.newParamsBuilder().setFlashModeDeferred(MTCamera.FlashMode.OFF, false).commit();
            }
            postTask(new Runnable() {
                @Override
                public void run() {
                    if (camera != null) {
                        try {
                            camera.release();
                            onCameraClosed();
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyCameraError(MTCamera.CameraError.CLOSE_CAMERA_ERROR);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void startPreview() {
        // Needs a device, a surface and a committed preview size, all checked before posting. In
        // the task, buffers and the frame listener are installed before startPreview. previewing
        // is set only after that call returns, so a thrown start leaves previewing false and
        // reports START_PREVIEW_ERROR.
        if (this.camera == null) {
            AccountSdkLog.error("You must open camera before start preview.");
        } else if (!this.surfaceReady) {
            AccountSdkLog.error("You must set surface before start preview.");
        } else if (!this.previewSizeSet) {
            AccountSdkLog.error("You must set preview size before start preview.");
        } else {
            postTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        onBeforeStartPreview();
                        camera.startPreview();
                        AccountSdkLog.b("Start preview.");
                        onAfterStartPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                        AccountSdkLog.error("Failed to start preview.");
                        notifyCameraError(MTCamera.CameraError.START_PREVIEW_ERROR);
                    }
                }
            });
        }
    }

    /**
     * Passes each frame on, then returns the same array to the camera queue. A listener that needs
     * the data later must copy it, since the array is refilled with a following frame.
     */
    private class PreviewFrameListener implements Camera.PreviewCallback {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            BaseCameraImpl.this.onPreviewFrame2(data);
            camera.addCallbackBuffer(data);
        }
    }

    private class ShutterListener implements Camera.ShutterCallback {

        @Override
        public void onShutter() {
            BaseCameraImpl.this.notifyShutter();
        }
    }

    /**
     * Logs the time since pictureStartTime, delivers the JPEG, then restores the ringer state.
     * Listeners therefore get the picture before the after-capture notification.
     */
    private class PictureListener implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            AccountSdkLog.b("It takes " + (System.currentTimeMillis() - pictureStartTime) + "ms to take picture(" + cameraInfo.getPictureSize() + ").");
            BaseCameraImpl.this.onJpegPictureTaken(data);
            BaseCameraImpl.this.onAfterTakePicture();
        }
    }

    /**
     * Collects pending changes, where null or -1 means leave unchanged. Setters drop values equal
     * to what cameraInfo already holds. Nothing touches the device until commit, which writes
     * everything in one setParameters call. Instances are created through newParamsBuilder.
     */
    public class ParamsBuilder implements CameraParams.Builder {

        private MTCamera.FlashMode flashMode = null;
        private MTCamera.FocusMode focusMode = null;
        private MTCamera.PreviewSize previewSize = null;
        private MTCamera.PictureSize pictureSize = null;
        private int zoom = -1;
        private int previewFps = -1;
        private Boolean oisEnabled = null;

        private int[] previewFpsRange = null;
        private int exposureCompensation = -1;
        private int beautyLevel = -1;
        private Boolean videoStabilization = null;
        /**
         * Decides whether commit notifies listeners of a flash change. closeCamera passes false.
         */
        private boolean applyFlashImmediately;

        private ParamsBuilder() {
        }

        /**
         * Records the mode only if the device supports it and it differs from the current mode. An
         * unsupported or unchanged mode leaves the builder as it is.
         */
        private CameraParams.Builder setFlashModeDeferred(MTCamera.FlashMode flashMode, boolean applyImmediately) {
            if (BaseCameraImpl.this.camera == null) {
                AccountSdkLog.error("You must open camera before set flash mode.");
            } else {
                CameraInfoImpl cameraInfo = BaseCameraImpl.this.cameraInfo;
                assert cameraInfo != null : "Opened camera info must not be null on set flash mode.";

                if (!CameraSupportUtil.isSupported(flashMode, cameraInfo.getSupportedFlashModes())) {
                    AccountSdkLog.debug("Flash mode [" + flashMode + "] is not supported.");
                } else {
                    MTCamera.FlashMode curFlashMode = cameraInfo.getFlashMode();
                    if (curFlashMode == null || !curFlashMode.equals(flashMode)) {
                        this.flashMode = flashMode;
                        this.applyFlashImmediately = applyImmediately;
                    }
                }
            }
            return this;
        }

        @Override
        public CameraParams.Builder setZoom(int zoom) {
            if (BaseCameraImpl.this.camera == null) {
                AccountSdkLog.error("You must open camera before set zoom.");
            } else {
                CameraInfoImpl cameraInfo = BaseCameraImpl.this.cameraInfo;
                assert cameraInfo != null : "Opened camera info must not be null on set zoom";
                if (cameraInfo.getZoom() != zoom) {
                    this.zoom = zoom;
                }
            }
            return this;
        }

        @Override
        public CameraParams.Builder setFlashMode(MTCamera.FlashMode flashMode) {
            this.setFlashModeDeferred(flashMode, true);
            return this;
        }

        @Override
        public CameraParams.Builder setFocusMode(MTCamera.FocusMode focusMode) {
            if (BaseCameraImpl.this.camera == null) {
                AccountSdkLog.error("You must open camera before set focus mode.");
            } else {
                CameraInfoImpl cameraInfo = BaseCameraImpl.this.cameraInfo;
                assert cameraInfo != null : "Opened camera info must not be null on set focus mode.";

                List<MTCamera.FocusMode> modes = cameraInfo.getSupportedFocusModes();
                if (!CameraSupportUtil.isSupported(focusMode, modes)) {
                    AccountSdkLog.debug("Focus mode [" + focusMode + "] is not supported.");
                } else {
                    if (BaseCameraImpl.this.autoFocusing) {
                        BaseCameraImpl.this.camera.cancelAutoFocus();
                        BaseCameraImpl.this.resetAutoFocus();
                    }

                    MTCamera.FocusMode curFocusMode = cameraInfo.getFocusMode();
                    if (curFocusMode == null || !curFocusMode.equals(focusMode)) {
                        this.focusMode = focusMode;
                    }
                }
            }
            return this;
        }

        @Override
        public CameraParams.Builder setPictureSize(MTCamera.PictureSize pictureSize) {
            if (BaseCameraImpl.this.camera == null) {
                AccountSdkLog.error("You must open camera before set picture size.");
            } else if (pictureSize == null) {
                AccountSdkLog.error("Picture size must not be null.");
            } else {
                CameraInfoImpl cameraInfo = BaseCameraImpl.this.cameraInfo;
                assert cameraInfo != null : "Opened camera info must not be null on set picture size";
                MTCamera.Size curPictureSize = cameraInfo.getPictureSize();
                if (curPictureSize == null || !curPictureSize.equals(pictureSize)) {
                    this.pictureSize = pictureSize;
                }
            }
            return this;
        }

        @Override
        public CameraParams.Builder setPreviewSize(MTCamera.PreviewSize previewSize) {
            if (previewSize == null) {
                AccountSdkLog.error("Preview size must not be null on set preview size.");
            } else if (BaseCameraImpl.this.camera == null) {
                AccountSdkLog.error("You must open camera before set preview size.");
            } else {
                CameraInfoImpl cameraInfo = BaseCameraImpl.this.cameraInfo;
                assert cameraInfo != null : "Opened camera info must not be null on set preview size.";

                MTCamera.Size curPreviewSize = cameraInfo.getPreviewSize();
                if (curPreviewSize == null || !curPreviewSize.equals(previewSize)) {
                    this.previewSize = previewSize;
                }
            }
            return this;
        }

        @Override
        public CameraParams.Builder setOisEnabled(boolean enabled) {
            if (BaseCameraImpl.this.camera == null) {
                AccountSdkLog.error("You must open camera before setMeiosOisEnabled.");
            } else {
                CameraInfoImpl cameraInfo = BaseCameraImpl.this.cameraInfo;
                assert cameraInfo != null : "Opened camera info must not be null on setMeiosOisEnabled";
                if ("Meitu".equalsIgnoreCase(android.os.Build.MANUFACTURER)
                        && cameraInfo.getFacing() != MTCamera.Facing.BACK) {
                    this.oisEnabled = enabled;
                }
            }
            return this;
        }

        /**
         * Reads fresh parameters, overlays every pending value and applies them once. Returns
         * false if the parameters could not be read or applying them failed.
         */
        private boolean applyToCamera() {
            boolean result = false;
            final Camera.Parameters parameters = BaseCameraImpl.this.getCameraParameters();
            if (parameters != null) {
                // 设置闪光灯模式
                if (this.flashMode != null) {
                    parameters.setFlashMode(FlashModes.toParameter(this.flashMode));
                }
                //设置对焦模式
                if (this.focusMode != null) {
                    parameters.setFocusMode(FocusModes.toParameter(this.focusMode));
                }
                //设置照片尺寸
                if (this.pictureSize != null) {
                    parameters.setPictureSize(this.pictureSize.width, this.pictureSize.height);
                    parameters.setPictureFormat(PixelFormat.JPEG);
                }
                //设置相机预览尺寸
                if (this.previewSize != null) {
                    parameters.setPreviewSize(this.previewSize.width, this.previewSize.height);
                }
                //设置相机缩放值
                if (this.zoom != -1) {
                    parameters.setZoom(this.zoom);
                }
                // 设置相机预览FPS
                if (this.previewFps != -1) {
                    // Only fixed ranges, whose minimum equals their maximum, are matched, in the
                    // API's units of fps times 1000. So 30 fps matches {30000, 30000}. If none
                    // matches, the rate is left unchanged, yet commit still logs it as set.
                    List<int[]> fpsRanges = parameters.getSupportedPreviewFpsRange();
                    if (fpsRanges != null && !fpsRanges.isEmpty()) {
                        for (int[] range : fpsRanges) {
                            if (range[0] == range[1] && range[0] == this.previewFps * 1000) {
                                parameters.setPreviewFpsRange(range[0], range[1]);
                                break;
                            }
                        }
                    }
                }

                // 设置曝光值
                if (this.exposureCompensation != -1) {
                    parameters.setExposureCompensation(this.exposureCompensation);
                }

                // The stabilisation flag is written under a vendor key as 1 or 0.
                if (this.oisEnabled != null) {
                    int oisOnOff;
                    if (this.oisEnabled) {
                        oisOnOff = 1;
                    } else {
                        oisOnOff = 0;
                    }
                    parameters.set("meitu-ois-onoff", oisOnOff);
                }

                // An explicit range is written after the previewFps search, so it takes precedence
                // when both are given.
                if (this.previewFpsRange != null && this.previewFpsRange.length == 2) {
                    parameters.setPreviewFpsRange(this.previewFpsRange[0], this.previewFpsRange[1]);
                }

                if (this.beautyLevel != -1) {
                    parameters.set("face-beauty", this.beautyLevel);
                }

                if (this.videoStabilization != null) {
                    parameters.setVideoStabilization(videoStabilization);
                }
                if (BaseCameraImpl.this.applyParameters(parameters)) {
                    result = true;
                }
            }
            return result;
        }

        @Override
        public boolean commit() {
            boolean result = this.applyToCamera();
            CameraInfoImpl cameraInfo = BaseCameraImpl.this.cameraInfo;
            if (result) {
                // With no camera info, success is returned, but nothing is mirrored or notified.
                if (cameraInfo != null) {
                    // 最终设置成功，应用至CameraInfo
                    if (this.flashMode != null) {
                        cameraInfo.setFlashMode(this.flashMode);
                        if (applyFlashImmediately) {
                            BaseCameraImpl.this.notifyFlashModeChanged(this.flashMode);
                        }
                        AccountSdkLog.b("Set flash mode: " + this.flashMode);
                    }
                    if (this.focusMode != null) {
                        cameraInfo.setFocusMode(this.focusMode);
                        BaseCameraImpl.this.notifyFocusModeChanged(this.focusMode);
                        AccountSdkLog.b("Set focus mode: " + this.focusMode);
                    }
                    if (this.previewSize != null) {
                        cameraInfo.setPreviewSize(this.previewSize);
                        BaseCameraImpl.this.previewSizeSet = true;
                        BaseCameraImpl.this.tryStartPreview();
                        BaseCameraImpl.this.notifyPreviewSizeChanged(this.previewSize);
                        AccountSdkLog.b("Set preview size: " + this.previewSize);
                    }
                    if (this.pictureSize != null) {
                        cameraInfo.setPictureSize(this.pictureSize);
                        BaseCameraImpl.this.notifyPictureSizeChanged(this.pictureSize);
                        AccountSdkLog.b("Set picture size: " + this.pictureSize);
                    }
                    if (this.zoom != -1) {
                        cameraInfo.setZoom(this.zoom);
                        AccountSdkLog.b("Set zoom value: " + this.zoom);
                    }
                    if (this.previewFps != -1) {
                        AccountSdkLog.b("Set preview fps: " + this.previewFps);
                    }
                    if (this.exposureCompensation != -1) {
                        AccountSdkLog.b("Set exposure value: " + this.exposureCompensation);
                    }
                    if (videoStabilization != null) {
                        AccountSdkLog.b("Set video stabilization: " + this.videoStabilization);
                    }
                }
            } else {
                // 提交失败
                if (this.flashMode != null) {
                    AccountSdkLog.error("Failed to set flash mode: " + this.flashMode);
                }
                if (this.focusMode != null) {
                    AccountSdkLog.error("Failed to set focus mode: " + this.focusMode);
                }
                if (this.previewSize != null) {
                    AccountSdkLog.error("Failed to set preview size: " + this.previewSize);
                }
                if (this.pictureSize != null) {
                    AccountSdkLog.error("Failed to set picture size: " + this.pictureSize);
                }
                if (this.zoom != -1) {
                    AccountSdkLog.error("Failed to set zoom value: " + this.zoom);
                }
                if (this.previewFps != -1) {
                    AccountSdkLog.error("Failed to set preview fps: " + this.previewFps);
                }
                if (this.exposureCompensation != -1) {
                    AccountSdkLog.error("Failed to set exposure value: " + this.exposureCompensation);
                }
                if (videoStabilization != null) {
                    AccountSdkLog.error("Failed Set video stabilization: " + this.videoStabilization);
                }
                BaseCameraImpl.this.notifyCameraError(MTCamera.CameraError.INIT_CAMERA_PARAMETERS_ERROR);
            }
            return result;
        }

        @Override
        public CameraParams.Builder setPreviewFps(int previewFps) {
            if (BaseCameraImpl.this.camera == null) {
                AccountSdkLog.error("You must open camera before setPreviewFps.");
            } else {
                this.previewFps = previewFps;
            }
            return this;
        }

        @Override
        public CameraParams.Builder setBeautyLevel(int level) {
            if (BaseCameraImpl.this.camera == null) {
                AccountSdkLog.error("You must open camera before setMeiosBeautyLevel.");
            } else if ("Meitu".equalsIgnoreCase(android.os.Build.MANUFACTURER) && level >= 0) {
                this.beautyLevel = level;
            }

            return this;
        }
    }
}
