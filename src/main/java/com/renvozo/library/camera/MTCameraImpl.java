/*
 * Drives a state-tracked camera device for a host container and the camera layout view inside it.
 * Host lifecycle callbacks open, resume, pause and close the device. Device callbacks
 * (onCameraOpened, onAfterStartPreview, onAfterStopPreview, onCameraClosed) then push the chosen
 * picture size, preview size, flash, focus and fps settings and restart the preview. Switching
 * cameras and switching aspect ratios take several steps: a flag is set and the preview is
 * stopped, and the stop and close callbacks carry the sequence on until the flag clears. A set of
 * atomic flags shared by these callbacks gates outside requests through isCameraProcessing. A
 * main-looper handler posts first-frame notifications and a delayed check that sends a
 * missing-frame preview down the permission-denied path, and each captured picture gets mirror,
 * rotation, EXIF and crop data.
 */
package com.renvozo.library.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.CallSuper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.annotation.XmlRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renvozo.library.camera.base.MTCameraDevice;
import com.renvozo.library.camera.base.BaseCameraInfo;
import com.renvozo.library.camera.base.StateCamera;
import com.renvozo.library.camera.camera2.Camera2Info;
import com.renvozo.library.camera.core.CameraController;
import com.renvozo.library.camera.security.SecurityProgramLoader;
import com.renvozo.library.camera.statistics.AnalyticsReporter;
import com.renvozo.library.camera.statistics.StatisticsReporter;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.camera.util.CameraPrefs;
import com.renvozo.library.camera.util.CameraStatisticsListener;
import com.renvozo.library.camera.util.CameraUtil;
import com.renvozo.library.camera.util.ExifUtils;
import com.renvozo.library.camera.util.MTGestureDetector;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Camera implementation that drives the camera device and the camera layout.
 */
class MTCameraImpl extends MTCameraEventAdapter {

    private static final String TAG = "MTCameraImpl";

    // Focus modes tried in order when the preferred one is not supported.
    private static final String[] FOCUS_MODES = new String[] {
        "continuous-picture",
        "auto",
        "fixed"
    };

    /**
     * Built in the constructor but only sampling while enabled, which happens in onCameraClosed()
     * and stops in onDestroy2; takePictureInternal reads its snapped orientation at capture time.
     */
    private CameraOrientationListener orientationListener;

    /**
     * Set by takePictureInternal; onAfterTakePicture restarts the preview while it is true.
     */
    private boolean restartPreviewOnStart;

    /**
     * Set by every preview frame and cleared in onBeforeStartPreview; the delayed check reads it.
     */
    private final AtomicBoolean frameReceived = new AtomicBoolean(false);

    // The layout id.
    private int layoutId;

    /**
     * Assigned only by createCameraLayout when the view is found, so it stays null until
     * onRestoreState or onViewCreated runs; most callbacks null-check it and log instead of
     * failing.
     */
    private MTCameraLayout cameraLayout;

    /**
     * Handed to the layout in initCameraLayout together with fpsLogEnabled and the extra gesture
     * detector.
     */
    private boolean fpsEnabled;

    private boolean fpsLogEnabled;

    private MTGestureDetector gestureDetector;

    /**
     * Source of every default the camera uses: facing, picture and preview sizes, flash and focus
     * modes, fps range, and the adjusted start preview params.
     */
    private MTCamera.DefaultParams cameraInfoProvider;

    /**
     * Zero means no custom list was configured, and checkSecurityPrograms then loads the library's
     * default XML resource.
     */
    private @XmlRes int securityProgramsResId;

    /**
     * Filled lazily by checkSecurityPrograms and reused afterwards; a load that yields nothing
     * leaves it empty, so the next permission failure tries again.
     */
    private List<MTCamera.SecurityProgram> securityPrograms = new ArrayList<>();

    /*camera open status*/
    private final AtomicBoolean openRequested = new AtomicBoolean(false);

    /**
     * Set from switchCamera until onAfterStartPreview reports the new camera; blocks requests through
     * isCameraProcessing.
     */
    private final AtomicBoolean switchingCamera = new AtomicBoolean(false);

    /**
     * Set from switchAspectRatio until afterAspectRatioChanged; while set, onAfterStopPreview applies
     * new sizes and restarts.
     */
    private final AtomicBoolean aspectRatioSwitching = new AtomicBoolean(false);

    /**
     * Set by setPreviewParams just before applying. It is cleared when the params turn out equal,
     * when the aspect ratio is unchanged, or in afterAspectRatioChanged, and while set
     * isCameraProcessing reports true.
     */
    private final AtomicBoolean previewParamsPending = new AtomicBoolean(false);

    /**
     * True until the first frame after a resume posts onFirstFrameAvailable; onAfterStopPreview
     * rearms it.
     */
    private final AtomicBoolean firstFramePending = new AtomicBoolean(true);

    /**
     * Gates only the first-frame notification in onPreviewFrame; frameReceived is still set for
     * every frame when this is false.
     */
    private final AtomicBoolean previewFrameEnabled = new AtomicBoolean(true);

    /**
     * Becomes true only in onFirstFrameAvailable while the preview is active, and is cleared on
     * open, before each start, after each stop and when an aspect change needs no restart.
     * setPreviewParams and switchCamera refuse to act while it is false.
     */
    private final AtomicBoolean firstFrameAvailable = new AtomicBoolean(false);

    /**
     * Cleared on open and after a restart completes; while set, isCameraProcessing is true and
     * onAfterStopPreview reapplies previewSize and starts the preview again.
     */
    private final AtomicBoolean previewRestartPending = new AtomicBoolean(false);

    /**
     * False only between onDestroy2 and the next stop, close or onCameraClosed();
     * showPreviewCoverIfNeeded shows nothing while it is false.
     */
    private final AtomicBoolean resumed = new AtomicBoolean(true);

    private StateCamera cameraDevice;

    /**
     * At most one of the holder and the texture is used: attachSurface prefers the holder, and
     * isSurfaceTextureMode reports on the texture alone.
     */
    private SurfaceHolder surfaceHolder;

    private SurfaceTexture surfaceTexture;

    /**
     * When false, takePicture never marks the picture for mirroring, whatever the EXIF helper
     * decides.
     */
    private boolean captureMirrorEnabled = true;

    /**
     * Read once in onRestoreState to raise the window brightness.
     */
    private boolean highlightScreen;

    /**
     * Checked only while a camera switch is in progress; at other times the cover is shown
     * whenever the host is resumed.
     */
    private boolean previewCoverEnabled = true;

    /**
     * True from a permitted open in onCreate until the open succeeds or fails, so onReady does not
     * start a second open meanwhile.
     */
    private boolean openCameraOnCreate = false;

    /**
     * Besides being reported by isMirrorEnabled, it makes onRestoreState register a statistics
     * listener on the controller.
     */
    private boolean mirrorEnabled = false;

    /**
     * Armed by each successful open and consumed by the next onAfterStartPreview.
     */
    private boolean previewFrameCallbackOpened;

    /*preview config*/
    private MTCamera.CameraInfo cameraInfo;

    /**
     * Read only in onAfterStopPreview's pending-restart branch, and that branch is skipped while
     * it is null.
     */
    private MTCamera.PreviewSize previewSize;

    /**
     * The committed params: getPreviewParams hands out copies, and applyPreviewParams replaces
     * this reference with the caller's object rather than copying it.
     */
    private MTCamera.PreviewParams previewParams = new MTCamera.PreviewParams();

    /**
     * Snapped device orientation (0, 90, 180 or 270) taken at capture time and copied into the
     * picture data.
     */
    private int pictureOrientation;

    /**
     * Last valid viewport from onValidRectChanged; takePicture builds the crop rect from it.
     */
    private RectF validRectF = new RectF();

    /**
     * Pixel version of the valid viewport; adjustFullScreenAspectRatio needs a positive width here
     * before it resolves the full screen ratio.
     */
    private Rect validRect = new Rect();

    private SurfaceRectHelper cameraSurfaceRectHelper;

    private boolean autoCorrectPreviewOrientation = false;

    /**
     * Host wrapper that supplies context, activity and view lookup; several methods return early
     * when its context or activity is null.
     */
    private CameraContainer config;

    /**
     * Runs on the main looper and holds this object only weakly, so pending posts and the delayed
     * check do not keep it alive.
     */
    private CameraHandler handler;

    private CameraController cameraLayoutController;

    /**
     * The tag for the next cameraId to open.
     */
    private String nextCameraId;

    /**
     * True between onCameraOpened and onCameraClosed(device); isPreviewing and the front/back
     * opened checks combine it with the device state.
     */
    private boolean cameraInitialized;

    /*statistics*/
    private StatisticsReporter statistics;

    /* Real aspect ratios; the full screen aspect ratio resolves to the one closest to the
     * aspect ratio of the camera layout.
     */
    private static List<MTCamera.AspectRatio> realAspectRatios = new ArrayList<>();

    /**
     * Only copies configuration and builds helpers; no camera is opened until onCreate, onReady or
     * a permission grant.
     */
    public MTCameraImpl(StateCamera cameraDevice, MTCamera.CameraConfig cameraConfig) {
        super(cameraDevice);
        config = cameraConfig.cameraHolder;
        // Set camera layout controller.
        cameraLayoutController = cameraConfig.paramsDispatcher;
        // Set camera device.
        this.cameraDevice = cameraDevice;

        layoutId = cameraConfig.cameraId;
        cameraInfoProvider = cameraConfig.defaultParams;
        // The listener is created from the container's context, so that context must be available
        // when this object is built.
        orientationListener = new CameraOrientationListener(config.getContext());
        handler = new CameraHandler(this);
        fpsEnabled = cameraConfig.fpsEnabled;
        fpsLogEnabled = cameraConfig.fpsLogEnabled;
        gestureDetector = cameraConfig.gestureDetector;
        securityProgramsResId = cameraConfig.xmlRes;
        highlightScreen = cameraConfig.highlightScreen;
        mirrorEnabled = cameraConfig.mirrorEnabled;
        statistics = cameraConfig.statistics;
        previewCoverEnabled = cameraConfig.previewCoverEnabled;
        autoCorrectPreviewOrientation = cameraConfig.autoCorrectPreviewOrientation;

        // The static list is shared by all instances and filled only while empty, so the first
        // instance fills it. Its order matters because the nearest-ratio search keeps the earlier
        // entry on a tie.
        if (realAspectRatios.isEmpty()) {
            realAspectRatios.add(MTCamera.AspectRatios.RATIO_18_9);
            realAspectRatios.add(MTCamera.AspectRatios.RATIO_16_9);
            realAspectRatios.add(MTCamera.AspectRatios.RATIO_4_3);
            realAspectRatios.add(MTCamera.AspectRatios.RATIO_1_1);
            realAspectRatios.add(MTCamera.AspectRatios.RATIO_9_16);
        }

        // The helper receives this object, so viewport and preview-size changes it computes come
        // back through onValidRectChanged.
        cameraSurfaceRectHelper = new SurfaceRectHelper(this);
    }

    /**
     * Update camera display rotation.
     */
    private void updateCameraRotation() {
        // Needs both an activity and an opened camera's info, so it does nothing before
        // onCameraOpened. It sets the display orientation derived from the camera info and passes
        // the activity's display rotation to setZoom.
        Activity activity = config.getActivity();
        MTCamera.CameraInfo cameraInfo = this.cameraInfo;
        if (activity == null || cameraInfo == null) {
            return;
        }
        int degrees = CameraUtil.getCameraOrientation(cameraInfo);
        cameraDevice.setDisplayOrientation(degrees);
        int zoom = CameraUtil.getDisplayRotation(config.getActivity());
        cameraDevice.setZoom(zoom);
    }

    /**
     * Update camera overlay orientation.
     */
    private void updateOrientation() {
        // Runs after each open and on every onOrientationChanged2, copying the configuration
        // orientation into whichever camera info type is present and into the layout.
        Activity activity = config.getActivity();
        if (activity == null) {
            return;
        }
        Configuration configuration = activity.getResources().getConfiguration();
        MTCamera.CameraInfo cameraInfo = this.cameraInfo;
        MTCameraLayout cameraLayout = this.cameraLayout;
        if (configuration == null || cameraInfo == null || cameraLayout == null) {
            return;
        }
        if (cameraInfo instanceof BaseCameraInfo) {
            ((BaseCameraInfo) cameraInfo).setActivityOrientation(configuration.orientation);
        }

        if (cameraInfo instanceof Camera2Info) {
            ((Camera2Info) cameraInfo).setActivityOrientation(configuration.orientation);
        }
        // Update activity orientation for compensation layout.
        cameraLayout.setActivityOrientation(configuration.orientation);
    }

    /**
     * Get supported preview fps range of based on my decision.
     *
     * @return The supported preview fps range array.
     */
    private int[] getSupportedFpsRange() {
        // Returned unchanged from the provider; onCameraOpened passes it straight to
        // setPreviewFps.
        return cameraInfoProvider.getDefaultFpsRange();
    }

    /**
     * Acts only once the device is opened and initialized, which onCameraOpened arranges before
     * calling this. The provider adjusts a copy, so the current params are only replaced through
     * applyPreviewParams, and that may start an aspect-ratio switch.
     */
    private void initPreviewParams() {
        if (isPreviewing()) {
            MTCamera.PreviewParams startParams = cameraInfoProvider.adjustPreviewParams(previewParams.copy());
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "Initialize preview params: " + startParams);
            }
            applyPreviewParams(startParams);
        }
    }

    /**
     * Update camera SurfaceView view rect by viewport config.
     */
    private void updateSurfaceRect() {
        // Reads cameraInfo without a check, so it is called only from open and aspect-change paths
        // where the info exists. The helper first gets the current preview size, then the layout
        // commits its display area from it.
        if (cameraLayout != null) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "Update surface rect.");
            }
            cameraSurfaceRectHelper.setPreviewSize(cameraInfo.getCurrentPreviewSize());
            cameraLayout.commitDisplayArea();
        }
    }

    /**
     * Diagnostic only: it logs and never changes a size. Example: a 4000x3000 picture (1.333) with
     * a 1920x1080 preview (1.778) differs by 0.444, above the 0.05 tolerance, so a warning is
     * logged.
     */
    private void updatePictureSizeRatio(MTCamera.CameraInfo info) {
        if (info != null) {
            MTCamera.CameraSize pictureSize = info.getCurrentPictureSize();
            MTCamera.CameraSize previewSize = info.getCurrentPreviewSize();
            if (pictureSize != null && previewSize != null) {
                float ratio1 = ((float) pictureSize.width) / pictureSize.height;
                float ratio2 = ((float) previewSize.width) / previewSize.height;
                if (Math.abs(ratio1 - ratio2) > 0.05f) {
                    if (CameraLog.isEnabled()) {
                        CameraLog.warn(TAG, "Picture size ratio [" + pictureSize + ", " + ratio1
                            + "] must equal to preview size ratio [" + previewSize + ", " + ratio2
                            + "].");
                    }
                }
            }
        }
    }

    /**
     * After {@link MTCamera.PreviewParams} changed.
     *
     * @param current The current PreviewParams.
     * @param pre The pre PreviewParams.
     */
    private void onPreviewParamsChanged(@NonNull MTCamera.PreviewParams current,
        @NonNull MTCamera.PreviewParams pre) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "On preview params changed:\n"
                + "NewParams: " + current + "\n"
                + "OldParams: " + pre);
        }

        // When either ratio is null nothing is switched or updated beyond the error log.
        if (pre.aspectRatio != null && current.aspectRatio != null) {
            if (isAspectRatioChanged(pre.aspectRatio, current.aspectRatio)) {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(TAG, "Aspect ratio changed from " + pre.aspectRatio
                        + " to " + current.aspectRatio);
                }
                // The switch path leaves previewParamsPending set; it is cleared in
                // afterAspectRatioChanged or on a later apply of equal params.
                switchAspectRatio(current.aspectRatio, pre.aspectRatio);
            } else {
                // Same effective ratio: the info gets the ratio and the viewport is refreshed with
                // no preview restart, so pending is cleared right away.
                updateAspectRatioParams();

                boolean viewportChanged = cameraSurfaceRectHelper.setViewportConfig(previewParams);
                if (viewportChanged && cameraLayout != null) {
                    cameraLayout.updatePreviewCover();
                }
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(TAG, "Aspect ratio no changed.");
                }
                previewParamsPending.set(false);
            }
        } else {
            if (CameraLog.isEnabled()) {
                CameraLog.error(TAG, "old or new aspectRatio is null ");
            }
        }
    }

    /**
     * A null provider choice counts as unchanged, and the assert runs only when Java assertions
     * are enabled.
     */
    private boolean isPictureSizeChanged() {
        assert cameraInfo != null : "Camera info must not be null on config picture size.";
        MTCamera.PictureSize size = cameraInfoProvider.chooseDefaultPictureSize(cameraInfo);
        return size != null && !size.equals(cameraInfo.getCurrentPictureSize());
    }

    /**
     * Checks the preview size chosen by the camera info provider.
     *
     * @return true if the preview size changed, otherwise false.
     */
    private boolean isPreviewSizeChanged() {
        // The picture size is chosen first because the provider's preview choice depends on it;
        // the 640x480 fallback is compared like any other size.
        assert cameraInfo != null : "Camera info must not be null on config preview size.";
        MTCamera.PictureSize pictureSize = cameraInfoProvider.chooseDefaultPictureSize(cameraInfo);
        MTCamera.PreviewSize previewSize = cameraInfoProvider.chooseDefaultPreviewSize(cameraInfo, pictureSize);
        if (previewSize == null) {
            // Fall back to a default size.
            previewSize = new MTCamera.PreviewSize(640, 480);
        }
        boolean changed = !previewSize.equals(cameraInfo.getCurrentPreviewSize());
        if (changed) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "Preview size changed from " + cameraInfo.getCurrentPreviewSize() + " to "
                    + previewSize);
            }
        }
        return changed;
    }

    @Nullable
    private MTCamera.PictureSize getPictureSize() {
        // Returns null both when the provider has no choice and when its choice is already
        // current, so callers treat null as nothing new to apply.
        MTCamera.PictureSize size = cameraInfoProvider.chooseDefaultPictureSize(cameraInfo);
        if (size == null || size.equals(cameraInfo.getCurrentPictureSize())) {
            // The picture size had been set.
            size = null;
        }
        return size;
    }

    /**
     * Flash mode from the camera info provider, or null if unsupported.
     */
    @Nullable
    private String getFlashMode() {
        // Also yields null before a camera is open, since isFlashModeSupported is false without
        // camera info.
        String flashMode = cameraInfoProvider.chooseDefaultFlashMode(cameraInfo);
        if (!isFlashModeSupported(flashMode)) {
            flashMode = null;
        }
        return flashMode;
    }

    /**
     * Focus mode from the camera info provider, or the first supported default.
     */
    @Nullable
    private String getFocusMode() {
        MTCamera.CameraInfo cameraInfo = this.cameraInfo;
        String focusMode = cameraInfoProvider.chooseDefaultFocusMode(cameraInfo);
        // Example: the provider asks for a mode the camera lacks, and the camera supports auto but
        // not continuous-picture, so auto is returned. Null comes back only when none of the three
        // fallbacks is supported.
        if (focusMode == null || !isFocusModeSupported(focusMode)) {
            for (String fm : FOCUS_MODES) {
                if (isFocusModeSupported(fm)) {
                    return fm;
                }
            }
            focusMode = null;
        }
        return focusMode;
    }

    /**
     * Resolves the camera to open from the camera info provider.
     */
    @Nullable
    private String getFacingMode() {
        // The provider picks a facing from the two flags. A null choice means the opposite of the
        // flagged one, with hasBackCamera checked first.
        boolean hasFrontCamera = cameraDevice.hasFrontCamera();
        boolean hasBackCamera = cameraDevice.hasBackCamera();
        // The provider receives the back flag first and the front flag second.
        String newMode = cameraInfoProvider.chooseFacing(hasBackCamera, hasFrontCamera);
        if (newMode == null) {
            if (hasBackCamera) {
                newMode = "FRONT_FACING";
            } else if (hasFrontCamera) {
                newMode = "BACK_FACING";
            }
        }
        // Traced: with both cameras and a null choice, newMode becomes FRONT_FACING and the back
        // camera id is returned; with only a front camera and a null choice, newMode becomes
        // BACK_FACING and the front id is returned. A null result means neither camera exists.
        if ("FRONT_FACING".equals(newMode) && hasBackCamera) {
            return cameraDevice.getBackCameraId();
        } else if ("BACK_FACING".equals(newMode) && hasFrontCamera) {
            return cameraDevice.getFrontCameraId();
        } else if (hasBackCamera) {
            return cameraDevice.getBackCameraId();
        } else {
            return hasFrontCamera ? cameraDevice.getFrontCameraId() : null;
        }
    }

    /**
     * Find the camera layout and bind it to this camera.
     */
    private MTCameraLayout createCameraLayout() {
        // The found view must be an MTCameraLayout or the cast throws; when it is not found, the
        // field keeps its earlier value and null is returned.
        MTCameraLayout cameraLayout = (MTCameraLayout) config.findView(layoutId);
        if (cameraLayout != null) {
            cameraLayout.bindController(cameraLayoutController);
            cameraLayout.setCameraLayoutCallback(this);
            cameraLayout.setEnableAutoCorrectPreviewOrientation(autoCorrectPreviewOrientation);
            cameraLayout.setMTCameraSurfaceRectHelper(cameraSurfaceRectHelper);
            this.cameraLayout = cameraLayout;
        }
        return cameraLayout;
    }

    /**
     * An empty or null id means no camera exists, and then nothing is opened and no open callback
     * follows.
     */
    private void openCamera() {
        String position = getFacingMode();
        if (!TextUtils.isEmpty(position)) {
            // The outcome comes back through onCameraOpened or onCameraOpenFailed; the open timeout
            // is 5000 ms.
            cameraDevice.openCamera(position, 5000L); // The default openCamera Timeout setting 5s
        }
    }

    /**
     * Called when opening the camera failed, possibly due to a denied permission.
     */
    private void onPermissionDenied() {
        // The check is against the program list loaded from XML: any entry leads to
        // onDoubtfulSecurityPrograms, and an empty list leads to onSecurityCheckFailed.
        List<MTCamera.SecurityProgram> programs = checkSecurityPrograms();
        if (!programs.isEmpty()) {
            onDoubtfulSecurityPrograms(securityPrograms);
        } else {
            onSecurityCheckFailed();
        }
    }

    /**
     * Loads only once the cache is empty and a context exists; a null result from the loader adds
     * nothing.
     */
    private List<MTCamera.SecurityProgram> checkSecurityPrograms() {
        Context context = config.getContext();
        if (securityPrograms.isEmpty() && context != null) {
            SecurityProgramLoader programLoader = new SecurityProgramLoader(context);
            if (this.securityProgramsResId != 0) {
                List<MTCamera.SecurityProgram> programs = programLoader.load(securityProgramsResId);
                if (programs != null) {
                    securityPrograms.addAll(programs);
                }
            } else {
                List<MTCamera.SecurityProgram> programs = programLoader.load(ResourceIds.XmlIds.mtcamera_security_programs);
                if (programs != null) {
                    securityPrograms.addAll(programs);
                }
            }
        }
        return securityPrograms;
    }

    /**
     * During a switch both the resumed state and the preview-cover setting must allow the cover;
     * otherwise the resumed state alone decides.
     */
    private void showPreviewCoverIfNeeded() {
        if (switchingCamera.get()) {
            if (resumed.get() && previewCoverEnabled) {
                onShowPreviewCover();
            }
        } else if (resumed.get()) {
            onShowPreviewCover();
        }
    }

    private void hidePreviewCover() {
        onHidePreviewCover();
    }

    /**
     * Runs before every preview start. While an open has just armed the frame check, this object
     * is registered for frames so the delayed check can see whether any arrive; otherwise frame
     * delivery is turned off where possible.
     */
    private void disablePreviewFrameIfNeeded() {
        if (isPreviewFrameCallbackOpened()) {
            cameraDevice.addPreviewFrameCallback(this);
        } else {
            disablePreviewFrameIfPossible();
        }
    }

    /**
     * Schedules a delayed check whether preview frames arrive after the camera opened.
     */
    private void sendDelayedCheck() {
        // Message 0 is handled by CameraHandler after 3.5 s. onBeforeStopPreview removes it, so a
        // stopped preview is never checked.
        handler.sendEmptyMessageDelayed(0, 3500L);
    }

    /**
     * Returns false without a context, so a detached host never opens the camera through this
     * check.
     */
    private boolean hasCameraPermission() {
        Context context = config.getContext();
        return context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Get current preview Size after aspect ratio changed like {@link #switchAspectRatio(MTCamera.AspectRatio,
     * MTCamera.AspectRatio)}.
     *
     * @param pictureSize The current picture size.
     * @return Returns the new preview size if a new preview size found, otherwise returns null.
     */
    @Nullable
    private MTCamera.PreviewSize getPreviewSize(MTCamera.PictureSize pictureSize) {
        // Null means keep the current preview size; the 640x480 fallback is returned only when it
        // differs from the current size.
        MTCamera.PreviewSize previewSize = cameraInfoProvider.chooseDefaultPreviewSize(cameraInfo, pictureSize);
        if (previewSize == null) {
            // Fall back to a default size.
            previewSize = new MTCamera.PreviewSize(640, 480);
        }
        return previewSize.equals(cameraInfo.getCurrentPreviewSize()) ? null : previewSize;
    }

    /**
     * Resolves the full screen aspect ratio to the nearest real ratio of the camera display area.
     *
     * @param ratio Camera MTCamera.AspectRatio
     */
    private void adjustFullScreenAspectRatio(@NonNull MTCamera.AspectRatio ratio) {
        // Resolves only an unresolved FULL_SCREEN ratio and only once the valid rect has a
        // positive width. After next is set, later calls return early, so the first resolution
        // stays.
        if (ratio != MTCamera.AspectRatios.FULL_SCREEN || ratio.getNext() != null
            || validRect == null || validRect.width() <= 0) {
            return;
        }
        CameraLog.debug(TAG, "afterAspectRatioChanged,AspectRatio is full screen,calc nearest"
            + " real ratio");
        float realRatio;
        if (cameraLayout != null) {
            // The layout size is preferred over the valid rect. Example: a layout 1080 wide and
            // 2340 tall gives 2340 / 1080 = 2.1667, which then picks the listed ratio with the
            // smallest absolute difference.
            realRatio = (float) cameraLayout.getHeight() / cameraLayout.getWidth();
        } else {
            realRatio = (float) validRect.height() / validRect.width();
        }
        MTCamera.AspectRatio tempRealRatio = null;
        // The 16:9 and 18:9 entries are matched by exact float equality first; any other value
        // goes to the nearest-ratio search.
        if (realRatio == MTCamera.AspectRatios.RATIO_16_9.getRatio()) {
            tempRealRatio = MTCamera.AspectRatios.RATIO_16_9;
        } else if (realRatio == MTCamera.AspectRatios.RATIO_18_9.getRatio()) {
            tempRealRatio = MTCamera.AspectRatios.RATIO_18_9;
        }

        if (tempRealRatio == null) {
            float difference = Float.MAX_VALUE;
            for (MTCamera.AspectRatio realAr : realAspectRatios) {
                if (Math.abs(realAr.getRatio() - realRatio) < difference) {
                    tempRealRatio = realAr;
                    difference = Math.abs(realAr.getRatio() - realRatio);
                }
            }
        }
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "calc nearest real ratio is " + tempRealRatio);
        }
        ratio.setNext(tempRealRatio);
    }

    /**
     * AspectRatio change detection.
     */
    private boolean isAspectRatioChanged(MTCamera.AspectRatio preAspectRatio,
        MTCamera.AspectRatio curAspectRatio) {
        // FULL_SCREEN on either side is compared through its resolved ratio. For example, a
        // previous FULL_SCREEN resolved to 16:9 and a current 16:9 count as unchanged, so no
        // preview restart happens.
        MTCamera.AspectRatio preRealAspectRatio = preAspectRatio;
        MTCamera.AspectRatio curRealAspectRatio = curAspectRatio;
        if (preRealAspectRatio == MTCamera.AspectRatios.FULL_SCREEN) {
            adjustFullScreenAspectRatio(preRealAspectRatio);
            if (preRealAspectRatio.getNext() != null) {
                preRealAspectRatio = preRealAspectRatio.getNext();
            }
        }

        if (curRealAspectRatio == MTCamera.AspectRatios.FULL_SCREEN) {
            adjustFullScreenAspectRatio(curRealAspectRatio);
            if (curRealAspectRatio.getNext() != null) {
                curRealAspectRatio = curRealAspectRatio.getNext();
            }
        }

        return null != curRealAspectRatio && !curRealAspectRatio.equals(preRealAspectRatio);
    }

    /**
     * Apply and update the preview params.
     *
     * @param previewParams the preview params to be applied.
     * @return true if preview params applied.
     */
    private boolean applyPreviewParams(MTCamera.PreviewParams previewParams) {
        // A null or equal argument applies nothing and clears the pending flag. Otherwise a copy
        // of the old params becomes the previous value and the caller's object becomes current
        // before the change handler runs.
        boolean applied = false;
        if (previewParams != null && !this.previewParams.equals(previewParams)) {
            MTCamera.PreviewParams tameParams = this.previewParams.copy();
            this.previewParams = previewParams;
            onPreviewParamsChanged(this.previewParams, tameParams);
            applied = true;
        } else {
            this.previewParamsPending.set(false);
        }
        return applied;
    }

    @Override
    public void onCameraIdle() {
    }

    /**
     * Called before switching camera.
     */
    protected void onSwitchCameraPrepare() {
    }

    /**
     * Clearing the flag here lets isCameraProcessing, flash changes and further switches proceed
     * again.
     */
    protected void onSwitchCameraSuccess() {
        switchingCamera.set(false);
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "Switch camera success.");
            CameraLog.debug(TAG, "----------------------- Switch Camera Finish ------------------------");
        }
    }

    protected boolean isPreviewFrameCallbackOpened() {
        return previewFrameCallbackOpened;
    }

    protected void onSecurityCheckFailed() {
        if (CameraLog.isEnabled()) {
            CameraLog.warn(TAG, "Camera permission denied by unknown security programs.");
        }
    }

    /**
     * Hook fired after the buffered frame callback is closed in disablePreviewFrameIfPossible.
     */
    protected void onPreviewFrameDisabled() {
    }

    /**
     * Hook called after every preview start and after an aspect change that did not need a
     * restart.
     */
    @MainThread
    protected void onPreviewStarted() {
    }

    /**
     * Reached from the posted first frame or from onFirstFrameCallback. If the preview is no
     * longer active the flag stays false; otherwise the current flash mode is applied again, which
     * setFlashMode refuses during a switch.
     */
    protected void onFirstFrameAvailable() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "On first frame available.");
        }
        if (!cameraDevice.isPreviewActive()) {
            if (CameraLog.isEnabled()) {
                CameraLog.warn(TAG, "Current camera state is not allow to set flash mode.");
            }
        } else {
            firstFrameAvailable.set(true);
            setFlashMode(cameraInfo.getCurrentFlashMode());
        }
    }

    protected CameraContainer getCameraContainer() {
        return config;
    }

    /**
     * The holder wins when both surfaces are present; nothing is attached unless the device allows
     * it in its current state.
     */
    protected void attachSurface() {
        if (cameraDevice.isOpenEntryAllowed()) {
            if (surfaceHolder != null) {
                cameraDevice.setPreviewDisplay(surfaceHolder);
            } else if (surfaceTexture != null) {
                cameraDevice.setPreviewTexture(surfaceTexture);
            }
        }
    }

    /**
     * The field is cleared before the device call, so isSurfaceTextureMode is already false when
     * detaching; the field is cleared even if the device cannot take the null surface now.
     */
    protected void detachSurface() {
        if (surfaceHolder != null) {
            surfaceHolder = null;
            if (cameraDevice.isOpenEntryAllowed()) {
                cameraDevice.setPreviewDisplay((SurfaceHolder) null);
            }
        } else if (surfaceTexture != null) {
            surfaceTexture = null;
            if (cameraDevice.isOpenEntryAllowed()) {
                cameraDevice.setPreviewTexture((SurfaceTexture) null);
            }
        }
    }

    protected void updateAspectRatioParams() {
        // Precondition: the info is either a BaseCameraInfo or a Camera2Info; any other
        // type fails the cast.
        if (cameraDevice.isOpeningAllowed()) {
            // Only applied while the device permits opening-time configuration; otherwise the
            // camera info keeps its old ratio.
            assert cameraInfo != null : "Camera info must not be null on config aspect ratio.";
            /* Update Camera info.*/
            if (cameraInfo instanceof BaseCameraInfo) {
                ((BaseCameraInfo) cameraInfo).setAspectRatio(previewParams.aspectRatio);
            } else {
                ((Camera2Info) cameraInfo).setAspectRatio(previewParams.aspectRatio);
            }
        }
    }

    protected void onShowPreviewCover() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "onShowPreviewCover() called");
        }
        if (cameraLayout != null) {
            cameraLayout.showPreviewCover();
        }
    }

    protected void onHidePreviewCover() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "onHidePreviewCover() called");
        }
        if (cameraLayout != null) {
            cameraLayout.hidePreviewCover();
        }
    }

    /**
     * Does nothing while an open's frame check is armed. The buffered callback is closed and
     * onPreviewFrameDisabled fired only if removing this callback reports success; the elapsed
     * milliseconds are logged.
     */
    public void disablePreviewFrameIfPossible() {
        long time = System.currentTimeMillis();
        if (!isPreviewFrameCallbackOpened()) {
            if (cameraDevice.removePreviewFrameCallback(this)) {
                cameraDevice.closePreviewCallbackWithBuffer();
                onPreviewFrameDisabled();
            }
        }
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "disableOnPreviewFrameIfPossible cost time:"
                + (System.currentTimeMillis() - time));
        }
    }

    /**
     * Called when the camera runtime permission has been granted.
     */
    @CallSuper
    protected void onCameraPermissionGranted() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "Camera permission has been granted at runtime.");
            CameraLog.debug(TAG, "Open camera on permission granted.");
        }
        // Opens only when the device reports the IDLE state, so a grant during an open or while
        // opened does not open a second time.
        if (cameraDevice.getState() == "IDLE") {
            openRequested.set(true);
            openCamera();
        }
    }

    @Override
    public Handler getHandler() {
        // Returns the device's handler, not the main-looper CameraHandler used for posts and the
        // delayed check.
        return cameraDevice.getHandler();
    }

    @Override
    public void setFocusArea(int focusLeft, int focusTop, Rect previewRect, int previewWidth,
        int previewHeight, boolean isFrontCamera) {
        // Focus requests outside the preview or focusing states are dropped silently.
        if (!cameraDevice.isPreviewOrFocusingState()) {
            return;
        }
        cameraDevice.setFocusArea(focusLeft, focusTop, previewRect, previewWidth, previewHeight,
            isFrontCamera);
    }

    @Override
    public void setFocusAreaWithMode(int focusLeft, int focusTop, Rect previewRect,
        int previewWidth, int previewHeight, boolean isFrontCamera, boolean autofocus) {
        if (!cameraDevice.isPreviewOrFocusingState()) {
            return;
        }
        cameraDevice.setFocusAreaWithMode(focusLeft,
            focusTop,
            previewRect,
            previewWidth,
            previewHeight,
            isFrontCamera,
            autofocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        // If CAMERA appears more than once, the last index wins; a denial or a result on an older
        // SDK does nothing.
        int cameraIdx = -1;
        for (int i = 0; i < permissions.length; ++i) {
            if (permissions[i].equals(Manifest.permission.CAMERA)) {
                cameraIdx = i;
            }
        }
        if (cameraIdx != -1 && grantResults.length > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Android 6.0 or later.
                if (grantResults[cameraIdx] == PackageManager.PERMISSION_GRANTED) {
                    onCameraPermissionGranted();
                }
            }
        }
    }

    @Override
    public void onValidRectFChanged(RectF validRectF) {

    }

    @Override
    public void onValidRectChanged(RectF validViewport, boolean forceUpdate, Rect validRect,
        boolean updateDisplayArea, Rect displayArea) {
        // The rects are copied into fields this object owns, so later changes to the caller's
        // objects do not change the crop used in takePicture.
        validRectF.set(validViewport);
        this.validRect.set(validRect);
        // The plugins (preview manager, recorders) get the new rects as FaceDetectListeners.
        onFaceDetected(validViewport, forceUpdate, validRect, updateDisplayArea, displayArea);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "onSurfaceChanged() called with: surface = [" + surface + "]");
        }
        // Stored even when the device cannot take it yet; onCameraOpened attaches it after the
        // next open.
        surfaceTexture = surface;
        attachSurface();
    }

    @Override
    public void onRestoreState(@Nullable Bundle savedInstanceState) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "onCreate() called with: savedInstanceState = ["
                + savedInstanceState + "]");
        }
        // Brightness is raised only when the system uses automatic brightness; 0.7 is on the
        // window's 0 to 1 scale and affects this window only.
        if (config.getActivity() != null && highlightScreen) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "Highlight screen.");
            }
            Window window = config.getActivity().getWindow();
            int mode = Settings.System.getInt(config.getActivity().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.screenBrightness = 0.7f;
                window.setAttributes(params);
            }
        }

        if (isMirrorEnabled()) {
            // Falls back to the shared analytics reporter when no reporter was configured.
            StatisticsReporter reporter = getStatistics() == null
                ? AnalyticsReporter.getInstance() : getStatistics();
            CameraStatisticsListener listener = new CameraStatisticsListener(reporter);
            listener.bindController(cameraLayoutController);
            cameraLayoutController.addObserver(listener);
        }

        // onCreate may start opening before the layout exists; onCameraOpened logs and skips a
        // missing layout.
        onCreate(config, savedInstanceState);

        // Activity hosts build the layout here; other hosts do it in onViewCreated once their view
        // exists.
        if (config.isActivity()) {
            MTCameraLayout cameraLayout = createCameraLayout();
            initCameraLayout(config, cameraLayout, savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        MTCameraLayout cameraLayout = createCameraLayout();
        initCameraLayout(config, cameraLayout, savedInstanceState);
    }

    /**
     * Called when switching the preview aspect ratio has finished.
     */
    protected void afterAspectRatioChanged(@NonNull MTCamera.AspectRatio aspectRatio) {
        // The cover is hidden only if the camera is open and a frame has already arrived. Clearing
        // both flags then unblocks isCameraProcessing, and a FULL_SCREEN ratio is resolved against
        // the new layout.
        if (isCameraOpened()) {
            if (isFirstFrameAvailable()) {
                hidePreviewCover();
            }
        }

        aspectRatioSwitching.set(false);
        previewParamsPending.set(false);

        adjustFullScreenAspectRatio(aspectRatio);
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG,
                "----------------------- Switch Aspect Ratio Finish ------------------------");
        }
    }

    /**
     * Switch camera preview Aspect Ratio implementation.
     *
     * @param aspectRatio The preview Aspect Ratio to be switch to.
     * @param preAspectRatio The previous preview Aspect Ratio.
     */
    protected void switchAspectRatio(@NonNull MTCamera.AspectRatio aspectRatio,
        @NonNull MTCamera.AspectRatio preAspectRatio) {
        // Needs an opened, initialized device. The viewport is set before the flag, and the info
        // gets the new ratio before the size checks, so those checks run against info that already
        // carries it.
        if (isPreviewing()) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG,
                    "----------------------- Switch Aspect Ratio Start ------------------------");
                CameraLog.debug(TAG,
                    "Switch aspect ratio from " + preAspectRatio + " to " + aspectRatio);
            }
            boolean viewportChanged = cameraSurfaceRectHelper.setViewportConfig(previewParams);
            aspectRatioSwitching.set(true);
            updateAspectRatioParams();
            boolean previewSizeChanged = isPreviewSizeChanged();
            boolean pictureSizeChanged = isPictureSizeChanged();
            beforeAspectRatioChanged(aspectRatio,
                preAspectRatio,
                previewSizeChanged,
                pictureSizeChanged);
            // Deferred to the main looper, so the cover shown in beforeAspectRatioChanged appears
            // before the preview stops or the surface rect changes.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (CameraLog.isEnabled()) {
                        CameraLog.debug(TAG, "onAspectRatioChanged post run");
                    }
                    if (viewportChanged && cameraLayout != null) {
                        cameraLayout.updatePreviewCover();
                    }
                    // A changed size only stops the preview here. onAfterStopPreview then applies the
                    // new sizes and restarts while aspectRatioSwitching is set.
                    if (isCameraOpened() && (previewSizeChanged || pictureSizeChanged)) {
                        cameraDevice.stopPreview();
                    } else if (isCameraOpened()) {
                        if (CameraLog.isEnabled()) {
                            CameraLog.debug(TAG, "onAspectRatioChanged post firstFrameAvailable : "
                                + firstFrameAvailable.get());
                        }
                        // When no size changed, no restart follows, so the flag is reset here;
                        // setPreviewParams and switchCamera stay blocked until a frame calls
                        // onFirstFrameAvailable again.
                        firstFrameAvailable.set(false);
                        if (cameraLayout != null && cameraLayout.isDisplayAreaChanged()) {
                            updateSurfaceRect();
                            // A second post lets the layout apply its new display area before
                            // onPreviewStarted runs.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onPreviewStarted();
                                }
                            });
                        } else {
                            onPreviewStarted();
                        }
                    }
                }
            });
        } else {
            // Without a preview, only the viewport and cover change, and the camera sizes are left
            // for the next open.
            boolean notify = cameraSurfaceRectHelper.setViewportConfig(previewParams);
            if (notify) {
                cameraLayout.updatePreviewCover();
            }
            if (CameraLog.isEnabled()) {
                CameraLog.warn(TAG, "Failed to switch aspect ratio for camera is not opened.");
            }
        }
    }

    protected void beforeAspectRatioChanged(@NonNull MTCamera.AspectRatio aspectRatio,
        @NonNull MTCamera.AspectRatio preAspectRatio, boolean previewSizeChanged, boolean pictureSizeChanged) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "beforeAspectRatioChanged mCameraLayout:" + cameraLayout);
        }
        // The cover is shown only when something visible will move: the display area, the preview
        // size or the picture size.
        if ((cameraLayout != null && cameraLayout.isDisplayAreaChanged()) || previewSizeChanged
            || pictureSizeChanged) {
            showPreviewCoverIfNeeded();
        }
    }

    protected void onOrientationChangedInternal(MTCamera.CameraInfo info, int orientation) {
    }

    @Override
    public void takePicture(MTCamera.PictureData data) {
        // The device model is compared case-insensitively.
        if ("GN151".equalsIgnoreCase(Build.MODEL) && isBackCameraOpened() && data.data != null) {
            // Skip the picture if its decoded size doesn't match the picture size.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Bounds-only decoding reads the JPEG header without allocating pixels. Example: a
            // 4160x3120 picture size has 12979200 pixels, and decoded dimensions with the same
            // product pass, even when width and height are swapped.
            opts.inScaled = false;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inJustDecodeBounds = true;
            BitmapFactory
                .decodeStream(new ByteArrayInputStream(data.data), new Rect(), opts);
            MTCamera.CameraSize size = cameraInfo.getCurrentPictureSize();
            assert size != null;
            if ((size.width * size.height) != (opts.outWidth * opts.outHeight)) {
                return;
            }
        }
        Context context = config.getContext();
        if (context != null) {
            // Mirroring needs both this object's capture setting and the EXIF helper's decision
            // for the facing; the rotation comes from the JPEG bytes, the facing and the sensor
            // orientation.
            data.needMirror = captureMirrorEnabled && ExifUtils.shouldAutoMirror(context, "FRONT_FACING"
                .equals(cameraInfo.getFacing()));
            data.rotation = ExifUtils.getJpegRotation(context, data.data, "FRONT_FACING"
                        .equals(cameraInfo.getFacing()),
                cameraInfo.getOrientation());
        } else {
            data.needMirror = false;
            data.rotation = 0;
            if (CameraLog.isEnabled()) {
                CameraLog.error(TAG, "Failed to init mirror flag and rotation as context is null.");
            }
        }
        // exif is derived from the computed rotation and mirror flag, while exifRotation is what
        // the JPEG itself already states.
        data.exif = ExifUtils.toExifOrientation(data.rotation, data.needMirror);

        data.exifRotation = ExifUtils.getExifOrientation(data.data);
        data.flashMode = cameraInfo.getCurrentFlashMode();
        data.deviceOrientation = pictureOrientation;
        RectF validRect = this.validRectF;
        int userDisplayRotation = CameraPrefs.getImageOrientation(context, cameraInfo.getFacing());
        // Values 1..3 are quarter turns.
        if (userDisplayRotation == 1 || userDisplayRotation == 2 || userDisplayRotation == 3) {
            userDisplayRotation *= 90;
        }
        // Front-facing cameras add no offset, and any other facing adds 90 degrees.
        int cameraOrientation = (!"FRONT_FACING".equals(cameraInfo.getFacing()) ? 90 : 0);
        // The camera term is included in the modulo. Example: user 1 becomes 90, device 90 and a
        // facing type other than 1 give (90 + 90 + 90) % 360 = 270, so the crop axes are swapped.
        int orientation = (userDisplayRotation + data.deviceOrientation + cameraOrientation) % 360;

        // A result of 90 or 270 transposes the crop by swapping left with top and right with
        // bottom; 0 and 180 keep the valid rect as is.
        if (orientation == 0 || orientation == 180) { // No need to rotation.
            data.cropRect = new RectF(validRect.left, validRect.top, validRect.right, validRect.bottom);
        } else {
            data.cropRect = new RectF(validRect.top, validRect.left, validRect.bottom, validRect.right);
        }
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "On jpeg picture taken: " + data);
        }
    }

    @Override
    public void onPreviewSizeChanged(@NonNull MTCamera.PreviewSize size) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "On preview size changed: " + size);
        }
        // Only the helper learns the new size; the layout updates when updateSurfaceRect runs.
        cameraSurfaceRectHelper.setPreviewSize(size);
    }

    @CallSuper
    @MainThread
    protected void onCreate(CameraContainer app, @Nullable Bundle savedInstanceState) {
        // Check camera permission before opening the camera.
        if (hasCameraPermission()) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "Open camera onCreate");
            }
            openCameraOnCreate = true;
            openRequested.set(true);
            openCamera();
        } else {
            if (CameraLog.isEnabled()) {
                CameraLog.warn(TAG, "Failed to open camera on start "
                    + "due to camera permission denied at runtime.");
            }
        }
    }

    /**
     * The viewport is configured from a provider-adjusted copy, while previewParams itself stays
     * unchanged until initPreviewParams applies the adjusted params after the camera opens.
     */
    protected void initCameraLayout(@NonNull CameraContainer app, @NonNull MTCameraLayout layout,
        Bundle savedInstanceState) {
        layout.setFpsEnabled(fpsEnabled);
        layout.setFpsLogEnabled(fpsLogEnabled);
        layout.setExtraGestureDetector(gestureDetector);

        MTCamera.PreviewParams startParams = cameraInfoProvider.adjustPreviewParams(previewParams.copy());
        boolean notify = cameraSurfaceRectHelper.setViewportConfig(startParams);
        if (notify) {
            layout.updatePreviewCover();
        }
    }

    @Override
    public void onCameraClosed(MTCameraDevice module) {
        // During a switch, closing leads straight into opening the stored other camera with the
        // same 5000 ms timeout; nextCameraId is not cleared here but is reset at the next
        // switchCamera.
        if (switchingCamera.get() && !TextUtils.isEmpty(nextCameraId)) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "Open the other one camera.");
            }
            cameraDevice.openCamera(nextCameraId, 5000L);
        } else {
            if (cameraLayout != null) {
                cameraLayout.setAnimEnabled(false);
            } else if (CameraLog.isEnabled()) {
                CameraLog.error(TAG, "onCameraClosed mCameraLayout is null");
            }
        }
        // Runs after either branch, so the next camera is treated as uninitialized until its own
        // onCameraOpened.
        cameraInitialized = false;
        resumed.set(true);
        showPreviewCoverIfNeeded();
    }

    @Override
    public void onCameraOpened(MTCameraDevice device, @NonNull MTCamera.CameraInfo info) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "onCameraOpenSuccess");
        }
        cameraInitialized = true;
        openCameraOnCreate = false;
        // The info must be set first, because every step below reads it through this field.
        cameraInfo = info;
        // Arms the one-shot delayed frame check that onAfterStartPreview schedules.
        previewFrameCallbackOpened = true;
        // Order matters: params may start an aspect change, the ratio reaches the info before
        // sizes are chosen, and orientation and surface are set before the parameters.
        initPreviewParams();
        updateAspectRatioParams();
        updateCameraRotation();
        updateOrientation();
        attachSurface();

        // All chosen values go through one editor chain and are applied together; null values come
        // from the getters when there is nothing new or nothing supported.
        MTCamera.PictureSize size = getPictureSize();
        MTCamera.PreviewSize previewSize = getPreviewSize(size);
        String flashMode = getFlashMode();
        String focusMode = getFocusMode();
        int[] fpsRange = getSupportedFpsRange();
        cameraDevice.getParametersEditor().setPictureSize(size)
            .setPreviewSize(previewSize)
            .setFlashMode(flashMode)
            .setFocusMode(focusMode)
            .setPreviewFps(fpsRange)
            .apply();

        if (cameraLayout != null) {
            cameraLayout.setCameraOpened(true);
            updateSurfaceRect();
        } else if (CameraLog.isEnabled()) {
            CameraLog.error(TAG, "mCameraLayout is null");
        }

        // Supported sizes are persisted per facing for later reads through CameraPrefs.
        Context context = config.getContext();
        if (context != null) {
            CameraPrefs
                .setSupportedPictureSizes(context, info.getFacing(), info.getSupportedPictureSizes());
            CameraPrefs
                .setSupportedPreviewSizes(context, info.getFacing(), info.getSupportedPreviewSizes());
        }

        // Reset last, so the first frame of this open and a fresh restart state are awaited.
        firstFrameAvailable.set(false);
        previewRestartPending.set(false);
    }

    @Override
    public void onCameraOpenFailed(MTCameraDevice module, @NonNull String extra) {
        openCameraOnCreate = false;
        // Both failure codes take the same permission path; any other code only clears
        // openCameraOnCreate.
        switch (extra) {
            case "OPEN_CAMERA_ERROR":
                onPermissionDenied();
                break;
            case "CAMERA_PERMISSION_DENIED":
                onPermissionDenied();
                break;
        }
    }

    /**
     * Called with the installed security programs that may block the camera.
     *
     * @param securityPrograms the doubtful security programs.
     */
    protected void onDoubtfulSecurityPrograms(@NonNull List<MTCamera.SecurityProgram> securityPrograms) {
        if (CameraLog.isEnabled()) {
            CameraLog.warn(TAG, "Doubtful security programs: " + securityPrograms);
        }
    }

    @Override
    public void takePicture(boolean keepPreview) {
        // Public captures never ask for a preview restart afterwards; only takePictureInternal can
        // request one.
        takePictureInternal(keepPreview, false);
    }

    public void takePictureInternal(boolean keepPrevious, boolean restartPreview) {
        // A refused request calls onTakePictureFailed and returns without taking a picture.
        if (!canTakePicture()) {
            if (CameraLog.isEnabled()) {
                CameraLog.warn(TAG,
                    "Current camera state is not allow to take jpeg picture.");
            }
            onTakePictureFailed();
            return;
        }
        assert orientationListener != null : "Orientation updater must not be null on take "
            + "picture.";
        assert cameraInfo != null : "Opened camera info must not be null on take picture.";
        // canTakePicture has already required capture to be possible; the restart flag is stored
        // before capturing so onAfterTakePicture sees it for this capture.
        if (cameraDevice.isCapturePossible()) {
            this.restartPreviewOnStart = restartPreview;
            pictureOrientation = orientationListener.getOrientation();
            int displayOrientation = pictureOrientation;
            // The rotation offset is computed from the camera info and the snapped device
            // orientation at the moment of capture.
            int uiOffset = CameraUtil.getRotationOffset(cameraInfo, displayOrientation);
            cameraDevice.takePicture(uiOffset, false, keepPrevious);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data) {
        // Every frame marks reception for the delayed check, even when first-frame notification is
        // disabled.
        frameReceived.set(true);
        // At most one notification per preview run, because firstFramePending is cleared here and
        // rearmed only in onAfterStopPreview.
        if (previewFrameEnabled.get() && firstFramePending.get()) {
            firstFramePending.set(false);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFirstFrameAvailable();
                }
            });
        }
    }

    @Override
    public synchronized boolean setPreviewParams(MTCamera.PreviewParams previewParams) {
        boolean processing = isCameraProcessing();
        boolean opened = isCameraOpened();
        boolean applied = false;
        if (!processing && opened && isFirstFrameAvailable()) {
            // A FULL_SCREEN request has all four margins zeroed on the caller's own object before
            // it is applied.
            if (previewParams != null
                && previewParams.aspectRatio == MTCamera.AspectRatios.FULL_SCREEN) {
                if (previewParams.previewMarginTop != 0) {
                    previewParams.previewMarginTop = 0;
                    if (CameraLog.isEnabled()) {
                        CameraLog.warn(TAG, "Rest preview margin top 0.");
                    }
                }
                if (previewParams.previewMarginBottom != 0) {
                    previewParams.previewMarginBottom = 0;
                    if (CameraLog.isEnabled()) {
                        CameraLog.warn(TAG, "Rest preview margin bottom 0.");
                    }
                }
                if (previewParams.previewMarginLeft != 0) {
                    previewParams.previewMarginLeft = 0;
                    if (CameraLog.isEnabled()) {
                        CameraLog.warn(TAG, "Rest preview margin left 0.");
                    }
                }
                if (previewParams.previewMarginRight != 0) {
                    previewParams.previewMarginRight = 0;
                    if (CameraLog.isEnabled()) {
                        CameraLog.warn(TAG, "Rest preview margin right 0.");
                    }
                }
            }
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "Set preview params: " + previewParams);
            }
            // Pending is set before applying; applyPreviewParams clears it again when nothing
            // changes, and otherwise the change path clears it.
            previewParamsPending.set(true);
            applied = applyPreviewParams(previewParams);
        } else {
            if (CameraLog.isEnabled()) {
                CameraLog
                    .warn(TAG, "Failed to set preview params: isCameraProcessing = " + processing);
            }
        }
        return applied;
    }

    @Override
    public boolean setFlashMode(String flashMode) {
        boolean applied = false;
        // Flash changes are refused unless the device is prepared or previewing and no camera or
        // aspect switch is running.
        if (!cameraDevice.isPreparedOrPreviewing() ||
            switchingCamera.get() || aspectRatioSwitching.get()) {
            if (CameraLog.isEnabled()) {
                CameraLog.warn(TAG,
                    "Current camera state is not allow to set flash mode.");
            }
        } else {
            applied = cameraDevice.getParametersEditor()
                .setFlashMode(flashMode)
                .apply();
        }
        return applied;
    }

    @Override
    @Nullable
    public MTCamera.CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    @Override
    public void onOrientationChanged2(int orientation) {
        super.onOrientationChanged2(orientation);
        // Runs after the superclass handling, so camera info and layout get the activity's current
        // configuration orientation.
        updateOrientation();
    }

    @Override
    public void onSurfaceTextureDestroyed(SurfaceTexture surface){
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "onSurfaceDestroyed() called with: surface = [" + surface + "]");
        }
        // Storing the destroyed texture first makes detachSurface take its texture branch and
        // clear it, unless a holder is set, which detachSurface handles first.
        surfaceTexture = surface;
        detachSurface();
    }

    @Override
    public void onSaveState(@NonNull Bundle savedInstanceState) {
        if (CameraLog.isEnabled()) {
            CameraLog
                .debug(TAG, "onSaveInstanceState() called with: outState = [" + savedInstanceState
                    + "]");
        }
    }

    @Override
    public void onBeforeStartPreview(MTCameraDevice module) {
        // Both frame flags are reset for every start, so the delayed check and first-frame state
        // refer only to this preview run.
        frameReceived.set(false);
        firstFrameAvailable.set(false);
        assert cameraInfo != null : "Opened camera info must not be null before start preview.";
        updatePictureSizeRatio(cameraInfo);
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setPreviewFrameEnabled(boolean enabled) {
        previewFrameEnabled.set(enabled);
    }

    @Override
    public boolean setFocusMode(String focusMode) {
        boolean applied = false;
        // Outside the preview or focusing states nothing is applied; if neither the request nor
        // any fallback mode is supported, false is returned.
        if (cameraDevice.isPreviewOrFocusingState()) {
            if (focusMode != null && isFocusModeSupported(focusMode)) {
                applied = cameraDevice.getParametersEditor().setFocusMode(focusMode).apply();
            } else {
                for (String fm : FOCUS_MODES) {
                    if (isFocusModeSupported(fm)) {
                        applied = cameraDevice.getParametersEditor().setFocusMode(fm).apply();
                        break;
                    }
                }
            }
        }
        return applied;
    }

    protected void onOrientationChangedCallback(int orientation) {
    }

    @Override
    public void onAfterStartPreview(MTCameraDevice module) {
        // When a switch finishes, the restart branch is skipped for this start.
        if (switchingCamera.get()) { // Finished switch camera.
            onSwitchCameraSuccess();
        } else if (previewRestartPending.get()) {
            previewRestartPending.set(false);
            updatePictureSizeRatio(cameraInfo);
        }
        // The frame check is scheduled once per open, because onCameraOpened arms this flag and it
        // is cleared here.
        if (previewFrameCallbackOpened) {
            previewFrameCallbackOpened = false;
            sendDelayedCheck();
        }
        if (cameraLayout != null) {
            cameraLayout.setAnimEnabled(true);
        } else if (CameraLog.isEnabled()) {
            CameraLog.error(TAG, "afterCameraStartPreview mCameraLayout is null");
        }
        onPreviewStarted();
    }

    @Override
    public void setNotifyImmediately(boolean notifyImmediately) {
        cameraSurfaceRectHelper.setNotifyImmediately(notifyImmediately);
    }

    @Override
    public boolean isMirrorEnabled() {
        return mirrorEnabled;
    }

    @Override
    public StatisticsReporter getStatistics() {
        return statistics;
    }

    @Override
    public void onBeforeStopPreview(MTCameraDevice module) {
        super.onBeforeStopPreview(module);
        // Removing message 0 cancels a delayed frame check still pending for the preview being
        // stopped.
        handler.removeMessages(0);
    }

    @Override
    public void onAfterStopPreview(MTCameraDevice module) {
        super.onAfterStopPreview(module);
        // Flags are rearmed before the branches, so a restart triggered here waits for a new first
        // frame.
        firstFramePending.set(true);
        firstFrameAvailable.set(false);
        resumed.set(true);
        if (switchingCamera.get()) {
            // The close leads to onCameraClosed, which opens nextCameraId to continue the switch.
            cameraDevice.closeCamera();
        } else if (aspectRatioSwitching.get()) {
            // aspectRatioSwitching stays set through this restart; only afterAspectRatioChanged
            // clears it.
            MTCamera.PictureSize pictureSize = getPictureSize();
            MTCamera.PreviewSize previewSize = getPreviewSize(pictureSize);
            cameraDevice.getParametersEditor()
                .setPictureSize(pictureSize)
                .setPreviewSize(previewSize)
                .apply();
            updateSurfaceRect();
            startPreview();
        } else if (previewRestartPending.get() && previewSize != null) {
            cameraDevice.getParametersEditor().setPreviewSize(previewSize).apply();
            startPreview();
        }
    }

    @Override
    public void onCameraError(String key) {
        super.onCameraError(key);
        // A failure to read camera info takes the same permission-denied path as a failed open.
        if ("FAILED_TO_GET_CAMERA_INFO".equals(key)) {
            onPermissionDenied();
        }
    }

    @Override
    public boolean isCameraProcessing() {
        // True if any multi-step operation is in flight or the device reports busy; outside
        // requests check this before acting.
        return previewRestartPending.get() || previewParamsPending.get()
            || switchingCamera.get() || aspectRatioSwitching.get() || previewRestartPending.get()
            || cameraDevice.isBusy();
    }

    @Override
    @MainThread
    public void onReady() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "onStart() called");
        }
        // The cover is shown before any open, so the preview area stays covered until a frame
        // arrives.
        showPreviewCoverIfNeeded();
        if (!openCameraOnCreate) {
            if (hasCameraPermission()) {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(TAG, "Open camera onStart");
                }
                // This path does not set openRequested, so a later onReady in the same session can
                // open again.
                if (!openRequested.get()) {
                    openCamera();
                }
            } else {
                if (CameraLog.isEnabled()) {
                    CameraLog.warn(TAG, "Failed to open camera on start "
                        + "due to camera permission denied at runtime.");
                }
            }
        }
    }

    @Override
    public void onReadyForPreview(MTCameraDevice module) {
        // Starts only from the prepared state; other states wait for a later callback.
        if (cameraDevice.isPreparedState()) {
            startPreview();
        }
    }

    @Override
    public void onCameraClosed() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "onResume() called");
        }
        // Orientation sampling resumes, a prepared camera restarts its preview, and the resumed
        // state allows the cover again.
        orientationListener.enable();
        if (cameraDevice.isPreparedState()) {
            startPreview();
        }
        resumed.set(true);
    }

    @Override
    public void onDestroy2() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "onPause() called");
        }
        // The resumed flag is cleared before the stop, although onAfterStopPreview sets it back to
        // true.
        orientationListener.disable();
        resumed.set(false);
        stopPreview();
    }

    public boolean isFocusModeSupported(String mode) {
        // False for every mode until a camera has opened.
        return cameraInfo != null && CameraUtil
            .containsItem(mode, cameraInfo.getSupportedFocusModes());
    }

    @Override
    @MainThread
    public void onEnter() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "onStop() called");
        }
        // Reset camera state
        openRequested.set(false);
        switchingCamera.set(false);
        aspectRatioSwitching.set(false);
        cameraDevice.resetActions();

        cameraDevice.closeCamera();
        showPreviewCoverIfNeeded();
    }

    public boolean isFlashModeSupported(String mode) {
        return cameraInfo != null && CameraUtil.containsItem(mode, cameraInfo.getSupportedFlashModes());
    }

    @Override
    public void onExit() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "onDestroy() called");
        }
        // Final release of the device after the host is torn down.
        cameraDevice.releaseCamera();
    }

    @Override
    public synchronized boolean switchCamera() {
        boolean switched = false;
        if (isCameraOpened() && !isCameraProcessing() && isFirstFrameAvailable()) {
            if (!isCameraProcessing()) {
                switchingCamera.set(false);
                // nextCameraId is cleared first, so when the opposite camera does not exist it
                // stays empty and the method returns false without touching the camera.
                nextCameraId = null;
                if (cameraDevice.isBackCamera() && cameraDevice.hasFrontCamera()) {
                    nextCameraId = cameraDevice.getFrontCameraId();
                } else if (cameraDevice.isFrontCamera() && cameraDevice.hasBackCamera()) {
                    nextCameraId = cameraDevice.getBackCameraId();
                }
                if (!TextUtils.isEmpty(nextCameraId)) {
                    onSwitchCameraPrepare();
                    if (CameraLog.isEnabled()) {
                        CameraLog.debug(TAG,
                            "----------------------- Switch Camera Start ------------------------");
                        CameraLog.debug(TAG, "Switch camera from front facing to back facing.");
                    }
                    // Set before closing so onCameraClosed and onAfterStopPreview carry the switch
                    // on.
                    switchingCamera.set(true);
                    if (CameraLog.isEnabled()) {
                        CameraLog.debug(TAG, "Close current opened camera.");
                    }
                    // An active preview is only stopped; onAfterStopPreview then closes the camera
                    // while the flag is set. Otherwise the camera is closed directly.
                    if (cameraDevice.isPreviewActive()) {
                        stopPreview();
                    } else {
                        cameraDevice.closeCamera();
                    }
                    switched = true;
                }
            } else if (CameraLog.isEnabled()) {
                CameraLog.warn(TAG, "Failed to switch camera for camera is processing.");
            }
        } else if (CameraLog.isEnabled()) {
            CameraLog.warn(TAG, "You must start preview before switch camera.");
        }
        return switched;
    }

    @Override
    public boolean setExposure(int exposure) {
        // False without an opened camera or exposure support; otherwise the editor's apply result
        // is returned.
        return cameraInfo != null && cameraInfo.isExposureSupported()
            && cameraDevice.getParametersEditor().setExposure(exposure).apply();
    }

    @Override
    public boolean isSurfaceTextureMode() {
        return surfaceTexture != null;
    }

    @Override
    public int getPreviewFormat() {
        // Preview frames are always reported as NV21.
        return ImageFormat.NV21;
    }

    @Override
    public void setCaptureMirrorEnabled(boolean enabled) {
        captureMirrorEnabled = enabled;
    }

    @Override
    public boolean isFlashSupported() {
        return cameraInfo != null && cameraInfo.isFlashSupported();
    }

    @Override
    public boolean isFocusSupported() {
        return cameraInfo != null && cameraInfo.isFocusSupported();
    }

    @Override
    public boolean isSwitching() {
        return switchingCamera.get();
    }

    @Override
    public boolean isPictureTaking() {
        return cameraDevice.isInAnyState("CAPTURING");
    }

    @Override
    public boolean isCameraOpened() {
        // Opened here means the preview is active, which is stricter than isPreviewing.
        return cameraDevice.isPreviewActive();
    }

    @Override
    public boolean isFirstFrameAvailable() {
        return firstFrameAvailable.get();
    }

    @Override
    public boolean isFrontCameraOpened() {
        // Reports false between a close and the next onCameraOpened, even if the device still
        // points at the front camera.
        return cameraDevice.isFrontCamera() && cameraInitialized;
    }

    @Override
    public boolean isBackCameraOpened() {
        return cameraDevice.isBackCamera() && cameraInitialized;
    }

    @Override
    public boolean canTakePicture() {
        // Refused while any operation tracked by isCameraProcessing runs, including an aspect
        // switch or a camera switch.
        return !isCameraProcessing() && cameraDevice.isCapturePossible();
    }

    @Override
    public boolean isPreviewing() {
        // True once the device is open and initialized, even before the preview is started.
        return cameraDevice.isOpened() && cameraInitialized;
    }

    @Override
    public void startPreview() {
        // Frame delivery is set up before the device starts, so frames from the first moment reach
        // onPreviewFrame when the check is armed.
        disablePreviewFrameIfNeeded();
        cameraDevice.startPreview();
    }

    @Override
    public void stopPreview() {
        cameraDevice.stopPreview();
    }

    @Override
    public MTCamera.PreviewParams getPreviewParams() {
        // A copy, so callers cannot change the committed params without going through
        // setPreviewParams.
        return previewParams.copy();
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    public void onFirstFrameCallback() {
        // Another way to report the first frame, run on the caller's thread, and skipped if a
        // frame already marked the preview available.
        if (!firstFrameAvailable.get()) {
            onFirstFrameAvailable();
        }
    }

    @Override
    public void onAutoFocusStarted() {

    }

    @Override
    public void onAutoFocusSuccess() {

    }

    @Override
    public void onAutoFocusFailed() {

    }

    @Override
    public void openPreviewFrameCallback() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "openPreviewFrameCallback");
        }
        final MTCameraDevice camera = cameraDevice;
        if (camera != null) {
            // Registers this object and opens buffered delivery without checking the frame-check
            // flag used by disablePreviewFrameIfNeeded.
            camera.addPreviewFrameCallback(MTCameraImpl.this);
            camera.openPreviewCallbackWithBuffer();
        }
    }

    @Override
    public void onAfterTakePicture() {
        // Restarts only when the last takePictureInternal asked for it.
        if (restartPreviewOnStart) {
            startPreview();
        }
    }

    /**
     * Static and holding a weak reference, so queued messages do not keep the camera object alive;
     * a collected camera makes messages no-ops.
     */
    private static class CameraHandler extends Handler {

        private WeakReference<MTCameraImpl> cameraRef;

        public CameraHandler(MTCameraImpl camera) {
            super(Looper.getMainLooper());
            cameraRef = new WeakReference<>(camera);
        }

        @Override
        public void handleMessage(Message msg) {
            MTCameraImpl camera = cameraRef.get();
            if (camera == null) {
                return;
            }
            switch (msg.what) {
                // Delayed check: the preview is active but no frame has arrived while a
                // security program is installed, so the permission may have been blocked.
                case 0: {

                    final StateCamera cameraDevice = camera.cameraDevice;
                    Context context = camera.config.getContext();
                    boolean frameReceived = camera.frameReceived.get();

                    // Only reported when the preview is active with no frame received and a
                    // specific security package is installed; any other condition skips the
                    // report.
                    if (context != null && cameraDevice != null && cameraDevice.isPreviewActive() && !frameReceived
                        && CameraUtil.isPackageInstalled(context, "com.iqoo.secure")) {
                        if (CameraLog.isEnabled()) {
                            CameraLog.warn(TAG, "Failed to open camera, "
                                + "maybe the camera permission is denied.");
                        }
                        // Routed through onCameraOpenFailed, so this leads to onPermissionDenied like
                        // a real open failure.
                        camera.onCameraOpenFailed(cameraDevice, "CAMERA_PERMISSION_DENIED");
                    }
                    // Runs in every case; the frame-check flag was already cleared in
                    // onAfterStartPreview, so frame delivery can be turned off here.
                    camera.disablePreviewFrameIfPossible();
                    break;
                }
            }
        }
    }

    /**
     * Inner class, so its changes reach this camera's orientation hooks and the current
     * cameraInfo.
     */
    private class CameraOrientationListener extends OrientationEventListener {

        private int orientation;

        public CameraOrientationListener(Context context) {
            super(context);
        }

        /**
         * Snaps readings to quarter turns with dead zones (41 to 49, 131 to 139, 221 to 229, 311
         * to 319) that keep the previous value. Example: currently 0, a reading of 45 stays 0 and
         * a reading of 60 becomes 90.
         */
        private int mapOrientation(int sensorOrientation, int inputOrientation) {
            if ((sensorOrientation >= 0 && sensorOrientation <= 40)
                || (sensorOrientation < 360 && sensorOrientation >= 320)) {
                inputOrientation = 0;
            } else if (sensorOrientation >= 50 && sensorOrientation <= 130) {
                inputOrientation = 90;
            } else if (sensorOrientation >= 140 && sensorOrientation <= 220) {
                inputOrientation = 180;
            } else if (sensorOrientation >= 230 && sensorOrientation <= 310) {
                inputOrientation = 270;
            }
            return inputOrientation;
        }

        public int getOrientation() {
            return orientation;
        }

        @Override
        public void onOrientationChanged(int sensorOrientation) {
            // Unknown readings, such as a device lying flat, are ignored entirely.
            if (sensorOrientation != ORIENTATION_UNKNOWN) {
                int newOrientation = mapOrientation(sensorOrientation, this.orientation);
                // Only notify when the snapped orientation changes.
                if (this.orientation != newOrientation) {
                    this.orientation = newOrientation;
                    onOrientationChangedInternal(cameraInfo, this.orientation);
                }
                // The raw reading is forwarded on every known sensor event, even when the snapped
                // orientation is unchanged.
                onOrientationChangedCallback(sensorOrientation);
            }
        }
    }
}
