/*
 * Forwards camera, preview, picture, focus, orientation, permission and touch-gesture events
 * raised by MTCameraImpl to two kinds of receivers: plugins listed by a CameraController and
 * single callbacks taken from MTCamera.CameraConfig. Most overrides run the superclass method
 * first, then walk the plugin list in order, calling whichever listener interface each plugin
 * implements. After that they call the matching config callback if it was set. Boolean gesture
 * handlers OR every receiver's result into the superclass's result, so an event counts as handled
 * if any receiver handled it. The callbacks and the keep-picture-data flag are assigned only in
 * the constructor.
 */
package com.renvozo.library.camera;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.view.MotionEvent;

import com.renvozo.library.camera.base.MTCameraDevice;
import com.renvozo.library.camera.base.StateCamera;
import com.renvozo.library.camera.listener.base.BaseListener;
import com.renvozo.library.camera.core.CameraController;
import com.renvozo.library.camera.listener.CameraAttachListener;
import com.renvozo.library.camera.listener.CameraControlListener;
import com.renvozo.library.camera.listener.CameraLayoutListener;
import com.renvozo.library.camera.listener.CameraLifecycleListener;
import com.renvozo.library.camera.listener.CameraStateListener;
import com.renvozo.library.camera.listener.FaceDetectListener;
import com.renvozo.library.camera.listener.FaceRectListener;
import com.renvozo.library.camera.listener.FrameListener;
import com.renvozo.library.camera.listener.OrientationListener;
import com.renvozo.library.camera.listener.PermissionListener;
import com.renvozo.library.camera.listener.Releasable;
import com.renvozo.library.camera.listener.TouchGestureListener;
import com.renvozo.library.camera.listener.ZoomListener;
import com.renvozo.library.camera.util.MTGestureDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机状态回调事件分发器
 */
class CameraEventDispatcher extends MTCameraImpl {
    /**
     * The config callbacks are copied from the configuration once in the constructor, and any of
     * them may be null; every use below checks for null before calling.
     */
    private MTCamera.SecurityCallback securityListener;
    private MTCamera.CameraEventListener stateListener;
    /**
     * Receives the picture-taking events: onStart, onStop, onResume and onPictureReady.
     */
    private MTCamera.FrameCallback lifecycleListener;
    /**
     * Receives preview frames in onPreviewFrame and is one of the inputs that
     * isPreviewFrameCallbackOpened combines. Inside onPreviewFrame a local variable of the same
     * name hides this field during the plugin loop.
     */
    private MTCamera.PictureCallback frameListener;
    /**
     * Receives the four auto-focus callbacks: cancelled, started, success and failed.
     */
    private MTCamera.StateCallback focusListener;
    /**
     * Receives gestures after the plugins have seen them, and is handed the layout in
     * initCameraLayout before the plugins are.
     */
    private MTCamera.GestureListener gestureListener;
    /**
     * Receives only the two orientation callbacks, onOrientationChangedInternal and
     * onOrientationChangedCallback.
     */
    private MTCamera.ValueListener zoomListener;
    /**
     * Called from one place only, disablePreviewFrameIfPossible.
     */
    private MTCamera.ReleaseCallback pauseListener;

    /**
     * Supplies the plugin list for nearly every dispatch method and is dereferenced there without
     * a null check, so configuration.paramsDispatcher must be non-null.
     */
    private CameraController pluginRegistry;

    /**
     * When true, onPreviewFrame passes each frame to frameListener even if that listener's
     * isNeeded() returns false.
     */
    private boolean keepPictureData;

    /**
     * The configuration must be non-null because its fields are read directly. Only references are
     * copied, so reassigning a configuration field after construction has no effect on this
     * dispatcher.
     */
    public CameraEventDispatcher(StateCamera camera, MTCamera.CameraConfig configuration) {
        super(camera, configuration);

        securityListener = configuration.securityListener;
        stateListener = configuration.eventListener;
        lifecycleListener = configuration.frameCallback;
        frameListener = configuration.pictureCallback;
        focusListener = configuration.stateCallback;
        gestureListener = configuration.gestureListener;
        zoomListener = configuration.zoomListener;
        pauseListener = configuration.releaseCallback;
        pluginRegistry = configuration.paramsDispatcher;
        keepPictureData = configuration.keepPictureData;
    }

    /**
     * Tells CameraLifecycleListener plugins onCameraClosed, then tells focusListener
     * onCameraClosed with the camera info current at that moment.
     */
    @Override
    public void onAutoFocusCancelled() {
        // The superclass handling runs before any listener is called, and the same order holds in
        // the other overrides that call super first.
        super.onAutoFocusCancelled();
        // The list is fetched once per call. Because size() is read again on every pass, the loop
        // bound follows the list as it stands at each step.
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            // Plugins are visited in list order. A plugin that implements several listener
            // interfaces is reached here only through the interface this check names.
            if (pluginList.get(i) instanceof CameraLifecycleListener) {
                ((CameraLifecycleListener) pluginList.get(i)).onCameraClosed(this);
            }
        }
        if (focusListener != null) {
            focusListener.onCameraClosed(this, getCameraInfo());
        }
    }

    /**
     * No plugin is told about this event, only pauseListener. Its onReleased runs after super
     * without any condition on what the superclass did.
     */
    @Override
    public void disablePreviewFrameIfPossible() {
        super.disablePreviewFrameIfPossible();
        if (pauseListener != null) {
            pauseListener.onReleased();
        }
    }

    /**
     * Tells CameraControlListener plugins onFocusEnd, then tells stateListener onPreviewStarted.
     */
    @Override
    public void startPreview() {
        super.startPreview();
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraControlListener) {
                ((CameraControlListener) pluginList.get(i)).onFocusEnd();
            }
        }
        if (stateListener != null) {
            stateListener.onPreviewStarted(this, getCameraInfo());
        }
    }

    /**
     * Tells CameraControlListener plugins onCaptureStart, then tells stateListener
     * onPreviewStopped.
     */
    @Override
    public void stopPreview() {
        super.stopPreview();
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraControlListener) {
                ((CameraControlListener) pluginList.get(i)).onCaptureStart();
            }
        }
        if (stateListener != null) {
            stateListener.onPreviewStopped(this, getCameraInfo());
        }
    }

    /**
     * Frame callbacks are reported as wanted if the superclass, any FrameListener plugin or
     * frameListener asks for them. For example, super returns false, plugin A's isReady() returns
     * true, plugin B's returns false and frameListener is null: the result is true.
     */
    @Override
    protected boolean isPreviewFrameCallbackOpened() {
        boolean active = super.isPreviewFrameCallbackOpened();
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof FrameListener) {
                // The non-short-circuit |= still calls every FrameListener's isReady(), even after
                // an earlier one has returned true.
                active |= ((FrameListener) pluginList.get(i)).isReady();
            }
        }
        // The && guard means isNeeded() is called only when frameListener is set; a null
        // frameListener adds false.
        active |= frameListener != null && frameListener.isNeeded();

        return active;
    }

    /**
     * Only securityListener is told about this event; plugins are not.
     */
    @Override
    protected void onSecurityCheckFailed() {
        super.onSecurityCheckFailed();
        if (securityListener != null) {
            securityListener.onSecurityCheck();
        }
    }

    /**
     * Calls stop() on every FrameListener plugin; frameListener is not notified here.
     */
    @Override
    protected void onPreviewFrameDisabled() {
        super.onPreviewFrameDisabled();
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof FrameListener) {
                ((FrameListener) pluginList.get(i)).stop();
            }
        }
    }

    /**
     * Calls release() on every plugin that implements Releasable.
     */
    @Override
    protected void onPreviewStarted() {
        super.onPreviewStarted();
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof Releasable) {
                ((Releasable) pluginList.get(i)).release();
            }
        }
    }

    /**
     * Plugins receive onAttached before frameListener receives onBegin.
     */
    @Override
    protected void onFirstFrameAvailable() {
        super.onFirstFrameAvailable();

        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraControlListener) {
                ((CameraControlListener) pluginList.get(i)).onAttached();
            }
        }
        if (frameListener != null) {
            frameListener.onBegin();
        }
    }

    /**
     * The same permissions and grantResults arrays are handed to each PermissionListener plugin in
     * turn, so a plugin that changes an element changes it for the plugins after it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof PermissionListener) {
                ((PermissionListener) pluginList.get(i)).onPermissionResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * No handled flag is returned here: TouchGestureListener plugins get onTapFocus with the point
     * and event, then gestureListener gets onSingleTap with the same arguments.
     */
    @Override
    public void onCancel(PointF im, MotionEvent e) {
        super.onCancel(im, e);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof TouchGestureListener) {
                ((TouchGestureListener) pluginList.get(i)).onTapFocus(im, e);
            }
        }
        if (gestureListener != null) {
            gestureListener.onSingleTap(im, e);
        }
    }

    /**
     * Only FaceRectListener plugins receive the rectangle; no config callback is told.
     */
    @Override
    public void onFaceRectChanged(RectF faceRectInView) {
        super.onFaceRectChanged(faceRectInView);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof FaceRectListener) {
                ((FaceRectListener) pluginList.get(i)).onFaceRectChanged(faceRectInView);
            }
        }
    }

    /**
     * All five values, including both rectangles and the two flags, reach each FaceDetectListener
     * plugin exactly as this method received them.
     */
    @Override
    public void onFaceDetected(RectF showFaceRect, boolean showRect, Rect originFaceRect, boolean detectPerformed, Rect bestFace) {
        super.onFaceDetected(showFaceRect, showRect, originFaceRect, detectPerformed, bestFace);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof FaceDetectListener) {
                ((FaceDetectListener) pluginList.get(i))
                        .onFaceDetected(showFaceRect, showRect, originFaceRect, detectPerformed, bestFace);
            }
        }
    }

    /**
     * Plugins get onDoubleFingerScroll and gestureListener gets onTouchUp, each with the same two
     * events and up flag.
     */
    @Override
    public void onSingleTap(MotionEvent e1, MotionEvent e2, boolean up) {
        super.onSingleTap(e1, e2, up);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof TouchGestureListener) {
                ((TouchGestureListener) pluginList.get(i)).onDoubleFingerScroll(e1, e2, up);
            }
        }
        if (gestureListener != null) {
            gestureListener.onTouchUp(e1, e2, up);
        }
    }

    /**
     * Runs after the ratio change. Plugins get onSizeChanged with the new ratio, then
     * stateListener gets onAspectRatioChanged with it.
     */
    @Override
    protected void afterAspectRatioChanged(@NonNull MTCamera.AspectRatio aspectRatio) {
        super.afterAspectRatioChanged(aspectRatio);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraControlListener) {
                ((CameraControlListener) pluginList.get(i)).onSizeChanged(aspectRatio);
            }
        }
        if (stateListener != null) {
            stateListener.onAspectRatioChanged(aspectRatio);
        }
    }

    /**
     * Runs before the ratio change. Plugins receive both the old and the new ratio, while
     * stateListener receives only afterRatio. The ratioChanged and fullRatioChanged flags go to
     * the superclass alone.
     */
    @Override
    protected void beforeAspectRatioChanged(@NonNull MTCamera.AspectRatio previousRatio, @NonNull MTCamera.AspectRatio afterRatio, boolean ratioChanged, boolean fullRatioChanged) {
        super.beforeAspectRatioChanged(previousRatio, afterRatio, ratioChanged, fullRatioChanged);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraControlListener) {
                ((CameraControlListener) pluginList.get(i)).onSizesChanged(previousRatio, afterRatio);
            }
        }
        if (stateListener != null) {
            stateListener.onAspectRatioReset(afterRatio);
        }
    }

    /**
     * ZoomListener plugins receive both the camera info and the rounded degree, while zoomListener
     * receives only the degree, through onPreviewRotated.
     */
    @Override
    protected void onOrientationChangedInternal(MTCamera.CameraInfo cameraInfo, int oriDegreeRounded) {
        super.onOrientationChangedInternal(cameraInfo, oriDegreeRounded);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof ZoomListener) {
                ((ZoomListener) pluginList.get(i)).onZoomFeature(cameraInfo, oriDegreeRounded);
            }
        }
        if (zoomListener != null) {
            zoomListener.onPreviewRotated(oriDegreeRounded);
        }
    }

    /**
     * Java assertions are evaluated only when assertions are enabled for the runtime. Without
     * them, a null data, aspectRatio or cropRect passes straight through to the listeners.
     */
    @Override
    public void onPictureTaken(MTCamera.PictureData pictureData) {
        super.takePicture(pictureData);
        assert (pictureData.data != null) : "Jpeg picture data must not be null on jpeg picture taken.";
        assert (pictureData.aspectRatio != null) : "Jpeg picture ratio must not be null on jpeg picture taken.";
        assert (pictureData.cropRect != null) : "Jpeg picture crop rect must not be null on jpeg picture taken.";

        // CameraAttachListener plugins and then lifecycleListener all receive the same PictureData
        // reference. A plugin that mutates it therefore changes what lifecycleListener sees in
        // onPictureReady.
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraAttachListener) {
                ((CameraAttachListener) pluginList.get(i)).onAttachedWithParams(this, pictureData);
            }
        }
        if (lifecycleListener != null) {
            lifecycleListener.onPictureReady(this, getCameraInfo(), pictureData);
        }
    }

    /**
     * Picture size changes reach CameraStateListener plugins through onCameraEvent, the same
     * method name that onPreviewSizeChanged uses; no config callback is told.
     */
    @Override
    public void onPictureSizeChanged(@NonNull MTCamera.PictureSize size) {
        super.onPictureSizeChanged(size);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraStateListener) {
                ((CameraStateListener) pluginList.get(i)).onCameraEvent(size);
            }
        }
    }

    /**
     * Preview size changes go only to CameraStateListener plugins, through onCameraEvent.
     */
    @Override
    public void onPreviewSizeChanged(@NonNull MTCamera.PreviewSize captureResult) {
        super.onPreviewSizeChanged(captureResult);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraStateListener) {
                ((CameraStateListener) pluginList.get(i)).onCameraEvent(captureResult);
            }
        }
    }

    /**
     * Delegates to the superclass only; neither plugins nor config callbacks are notified of
     * layout rectangle changes here.
     */
    @Override
    public void onLayoutRectsChanged(MTCameraLayout cameraLayout, Rect inner, Rect previewRect) {
        super.onLayoutRectsChanged(cameraLayout, inner, previewRect);
    }

    /**
     * The state Bundle may be null, for example on a first start without saved state, and plugins
     * receive it unchanged.
     */
    @Override
    protected void onCreate(CameraContainer cameraContainer, @Nullable Bundle state) {
        super.onCreate(cameraContainer, state);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraLayoutListener) {
                ((CameraLayoutListener) pluginList.get(i)).onCameraCreatedWithState(cameraContainer, state);
            }
        }
    }

    /**
     * gestureListener receives the layout before the plugins do, which reverses the order used
     * elsewhere. The state is passed to plugins as given and is not annotated non-null.
     */
    @Override
    protected void initCameraLayout(@NonNull CameraContainer cameraContainer, @NonNull MTCameraLayout cameraLayout, Bundle state) {
        super.initCameraLayout(cameraContainer, cameraLayout, state);
        if (gestureListener != null) {
            gestureListener.setLayout(cameraLayout);
        }
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraLayoutListener) {
                ((CameraLayoutListener) pluginList.get(i)).onLayoutCreated(cameraContainer, cameraLayout, state);
            }
        }
    }

    /**
     * Plugins get onRecordStart2, then stateListener gets onCameraPrepared together with the
     * current camera info.
     */
    @Override
    public void onCameraPrepared(MTCameraDevice device) {
        super.onCameraPrepared(device);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraControlListener) {
                ((CameraControlListener) pluginList.get(i)).onRecordStart2();
            }
        }
        if (stateListener != null) {
            stateListener.onCameraPrepared(this, getCameraInfo());
        }
    }

    /**
     * The assertions check that the flash mode, focus mode, aspect ratio and preview size were
     * filled in, but only when assertions are enabled. Listeners receive the cameraInfo argument
     * itself, not a fresh getCameraInfo().
     */
    @Override
    public void onCameraOpened(MTCameraDevice device, @NonNull MTCamera.CameraInfo cameraInfo) {
        super.onCameraOpened(device, cameraInfo);
        assert cameraInfo.getCurrentFlashMode() != null : "Current flash mode must not be null on camera opened.";
        assert cameraInfo.getCurrentFocusMode() != null : "Current focus mode must not be null on camera opened.";
        assert cameraInfo.getAspectRatio() != null : "Current preview ratio must not be null on camera opened.";
        assert cameraInfo.getCurrentPreviewSize() != null : "Current preview size must not be null on camera opened.";
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraControlListener) {
                ((CameraControlListener) pluginList.get(i)).onFeatureApplied(this, cameraInfo);
            }
        }
        if (stateListener != null) {
            stateListener.onCameraOpened(this, cameraInfo);
        }
    }

    /**
     * The error text goes to CameraControlListener plugins as onPictureSaved and to stateListener
     * as onError, the same callback that onErrorMessage uses.
     */
    @Override
    public void onCameraOpenFailed(MTCameraDevice device, @NonNull String error) {
        super.onCameraOpenFailed(device, error);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraControlListener) {
                ((CameraControlListener) pluginList.get(i)).onPictureSaved(error);
            }
        }
        if (stateListener != null) {
            stateListener.onError(error);
        }
    }

    /**
     * Only securityListener receives the program list; plugins are not told.
     */
    @Override
    protected void onDoubtfulSecurityPrograms(@NonNull List<MTCamera.SecurityProgram> programs) {
        super.onDoubtfulSecurityPrograms(programs);
        if (securityListener != null) {
            securityListener.onSecurityProgramsFound(programs);
        }
    }

    @Override
    @WorkerThread
    public void onPreviewFrame(byte[] data) {
        super.onPreviewFrame(data);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof FrameListener) {
                // This local hides the frameListener field for the rest of the loop body, so
                // inside the loop the name means the plugin.
                FrameListener frameListener = (FrameListener) pluginList.get(i);
                // onFrame and start are checked independently. A plugin that is both ready and
                // running receives the frame first and then start() in the same call.
                if (frameListener.isReady()) {
                    frameListener.onFrame(data);
                }
                if (frameListener.isRunning()) {
                    frameListener.start();
                }
            }
        }

        // Outside the loop the name refers to the field again. Example: isNeeded() returns false
        // and keepPictureData is true, so the frame is still delivered; with both false it is
        // skipped.
        if (frameListener != null && (frameListener.isNeeded() || keepPictureData)) {
            // Camera info is fetched only when a frame is actually delivered.
            MTCamera.CameraInfo cameraInfo = getCameraInfo();
            frameListener.onPictureTaken(this, cameraInfo, data);
        }
    }

    /**
     * Raw touch events go to each TouchGestureListener plugin as onSingleTap. gestureListener is
     * not told about them.
     */
    @Override
    public boolean onTouch(MotionEvent event) {
        // Starting from the superclass's answer, the result uses a non-short-circuit OR, so every
        // plugin is still called after one returns true. Example: super false, one plugin true,
        // another false gives true.
        boolean dealt = super.onTouch(event);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof TouchGestureListener) {
                dealt |= ((TouchGestureListener) pluginList.get(i)).onSingleTap(event);
            }
        }
        return dealt;
    }

    /**
     * Plugins and gestureListener both receive the two events as onFling; the call returns true if
     * any of them, or super, returned true.
     */
    @Override
    public boolean onTap(MotionEvent e1, MotionEvent e2) {
        boolean dealt = super.onTap(e1, e2);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof TouchGestureListener) {
                dealt |= ((TouchGestureListener) pluginList.get(i)).onFling(e1, e2);
            }
        }
        if (gestureListener != null) {
            dealt |= gestureListener.onFling(e1, e2);
        }
        return dealt;
    }

    /**
     * The distances pass through unchanged to both plugins and gestureListener, each under
     * onScroll.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean dealt = super.onScroll(e1, e2, distanceX, distanceY);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof TouchGestureListener) {
                dealt |= ((TouchGestureListener) pluginList.get(i)).onScroll(e1, e2, distanceX, distanceY);
            }
        }
        if (gestureListener != null) {
            dealt |= gestureListener.onScroll(e1, e2, distanceX, distanceY);
        }
        return dealt;
    }

    /**
     * Plugins receive the three events as onPinch, and gestureListener receives them as
     * onSecondaryTouch.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e1, MotionEvent e2, MotionEvent e3) {
        boolean dealt = super.onDoubleTap(e1, e2, e3);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof TouchGestureListener) {
                dealt |= ((TouchGestureListener) pluginList.get(i)).onPinch(e1, e2, e3);
            }
        }
        if (gestureListener != null) {
            dealt |= gestureListener.onSecondaryTouch(e1, e2, e3);
        }
        return dealt;
    }

    /**
     * Plugins are not given the detector: only their isTouching() result is ORed in.
     * gestureListener does get the detector, through onCustomGesture.
     */
    @Override
    public boolean onPinchBegin(MTGestureDetector detector) {
        boolean dealt = super.onPinchBegin(detector);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof TouchGestureListener) {
                dealt |= ((TouchGestureListener) pluginList.get(i)).isTouching();
            }
        }
        if (gestureListener != null) {
            dealt |= gestureListener.onCustomGesture(detector);
        }
        return dealt;
    }

    /**
     * Only OrientationListener plugins are notified, with the orientation value unchanged.
     */
    @Override
    public void onOrientationChanged2(int orientation) {
        super.onOrientationChanged2(orientation);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof OrientationListener) {
                ((OrientationListener) pluginList.get(i)).onOrientationChanged(orientation);
            }
        }
    }

    @Override
    public void onSaveState(@NonNull Bundle outState) {
        // All CameraLayoutListener plugins write into the same outState Bundle, so a key written
        // by a later plugin replaces the same key written by an earlier one.
        super.onSaveState(outState);
        // getCameraContainer() is fetched again for each plugin, not once before the loop.
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraLayoutListener) {
                ((CameraLayoutListener) pluginList.get(i)).onCameraSaveState(getCameraContainer(), outState);
            }
        }
    }

    /**
     * Each plugin gets onFeatureChanged with a camera info fetched for that plugin, then
     * stateListener gets onCameraClosed.
     */
    @Override
    public void onBeforeStartPreview(MTCameraDevice device) {
        super.onBeforeStartPreview(device);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraControlListener) {
                ((CameraControlListener) pluginList.get(i)).onFeatureChanged(getCameraInfo());
            }
        }
        if (stateListener != null) {
            stateListener.onCameraClosed(this, getCameraInfo());
        }
    }

    /**
     * Plugins and gestureListener each receive onDown; any true answer marks the event handled.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        boolean dealt = super.onDown(e);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof TouchGestureListener) {
                dealt |= ((TouchGestureListener) pluginList.get(i)).onDown(e);
            }
        }
        if (gestureListener != null) {
            dealt |= gestureListener.onDown(e);
        }
        return dealt;
    }

    /**
     * Plugins receive onScrollStart and gestureListener receives onMoveScroll, with the same
     * events and distances.
     */
    @Override
    public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean dealt = super.onMajorScroll(e1, e2, distanceX, distanceY);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof TouchGestureListener) {
                dealt |= ((TouchGestureListener) pluginList.get(i)).onScrollStart(e1, e2, distanceX, distanceY);
            }
        }
        if (gestureListener != null) {
            dealt |= gestureListener.onMoveScroll(e1, e2, distanceX, distanceY);
        }
        return dealt;
    }

    /**
     * Unlike its siblings, this method does not call super. It reads the scale factor once so
     * every plugin sees the same value, for example 1.2 for a spread of twenty percent. It returns
     * true whatever the listeners do.
     */
    @Override
    public boolean onPinch(MTGestureDetector detector) {
        final float scaleFactor = detector.getScaleFactor();
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof TouchGestureListener) {
                ((TouchGestureListener) pluginList.get(i)).onZoomScale(scaleFactor);
            }
        }
        if (gestureListener != null) {
            gestureListener.onGestureUpdate(detector);
        }
        return true;
    }

    /**
     * ZoomListener plugins get onZoomLevel and zoomListener gets onZoomChanged, both with the same
     * degree value.
     */
    @Override
    protected void onOrientationChangedCallback(int orientationDegree) {
        super.onOrientationChangedCallback(orientationDegree);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof ZoomListener) {
                ((ZoomListener) pluginList.get(i)).onZoomLevel(orientationDegree);
            }
        }
        if (zoomListener != null) {
            zoomListener.onZoomChanged(orientationDegree);
        }
    }

    /**
     * Plugins receive onUp and gestureListener receives onShowPress; this method has no result to
     * combine.
     */
    @Override
    public void onShowPress(MotionEvent e) {
        super.onShowPress(e);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof TouchGestureListener) {
                ((TouchGestureListener) pluginList.get(i)).onUp(e);
            }
        }
        if (gestureListener != null) {
            gestureListener.onShowPress(e);
        }
    }

    /**
     * Plugins get onFocusStart, then stateListener gets onCameraStarted with the current camera
     * info.
     */
    @Override
    public void onAfterStartPreview(MTCameraDevice device) {
        super.onAfterStartPreview(device);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraControlListener) {
                ((CameraControlListener) pluginList.get(i)).onFocusStart();
            }
        }
        if (stateListener != null) {
            stateListener.onCameraStarted(this, getCameraInfo());
        }
    }

    /**
     * Plugins get onTouchEnd with no arguments, while gestureListener gets the detector through
     * onGestureEnd.
     */
    @Override
    public void onPinchEnd(MTGestureDetector detector) {
        super.onPinchEnd(detector);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof TouchGestureListener) {
                ((TouchGestureListener) pluginList.get(i)).onTouchEnd();
            }
        }
        if (gestureListener != null) {
            gestureListener.onGestureEnd(detector);
        }
    }

    /**
     * Plugins receive onScaleBegin and gestureListener receives onFlingGesture, with the same
     * events and velocities.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean dealt = super.onFling(e1, e2, velocityX, velocityY);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof TouchGestureListener) {
                dealt |= ((TouchGestureListener) pluginList.get(i)).onScaleBegin(e1, e2, velocityX, velocityY);
            }
        }
        if (gestureListener != null) {
            dealt |= gestureListener.onFlingGesture(e1, e2, velocityX, velocityY);
        }
        return dealt;
    }

    /**
     * Plugins get onPreviewStopped, then stateListener gets onCameraStopped.
     */
    @Override
    public void onBeforeStopPreview(MTCameraDevice device) {
        super.onBeforeStopPreview(device);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraControlListener) {
                ((CameraControlListener) pluginList.get(i)).onPreviewStopped();
            }
        }
        if (stateListener != null) {
            stateListener.onCameraStopped(this, getCameraInfo());
        }
    }

    /**
     * Plugins receive onDoubleTap and gestureListener receives onSingleTapUp; the results are ORed
     * with super's.
     */
    @Override
    public boolean onMajorFingerUp(MotionEvent e) {
        boolean dealt = super.onMajorFingerUp(e);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof TouchGestureListener) {
                dealt |= ((TouchGestureListener) pluginList.get(i)).onDoubleTap(e);
            }
        }
        if (gestureListener != null) {
            dealt |= gestureListener.onSingleTapUp(e);
        }
        return dealt;
    }

    /**
     * Plugins receive onDoubleTapScroll and gestureListener receives onSwipe, with the velocities
     * unchanged.
     */
    @Override
    public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean dealt = super.onFlingFromLeftToRight(e1, e2, velocityX, velocityY);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof TouchGestureListener) {
                dealt |= ((TouchGestureListener) pluginList.get(i)).onDoubleTapScroll(e1, e2, velocityX, velocityY);
            }
        }
        if (gestureListener != null) {
            dealt |= gestureListener.onSwipe(e1, e2, velocityX, velocityY);
        }
        return dealt;
    }

    /**
     * Plugins get onCaptureEnd, then stateListener gets onCameraResumed.
     */
    @Override
    public void onAfterStopPreview(MTCameraDevice device) {
        super.onAfterStopPreview(device);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraControlListener) {
                ((CameraControlListener) pluginList.get(i)).onCaptureEnd();
            }
        }
        if (stateListener != null) {
            stateListener.onCameraResumed(this, getCameraInfo());
        }
    }

    /**
     * Plugins receive onDoubleTapEvent and gestureListener receives onHover.
     */
    @Override
    public boolean onMinorFingerDown(MotionEvent e) {
        boolean dealt = super.onMinorFingerDown(e);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof TouchGestureListener) {
                dealt |= ((TouchGestureListener) pluginList.get(i)).onDoubleTapEvent(e);
            }
        }
        if (gestureListener != null) {
            dealt |= gestureListener.onHover(e);
        }
        return dealt;
    }

    /**
     * Plugins receive onScaleChanged and gestureListener receives onDragScroll.
     */
    @Override
    public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean dealt = super.onFlingFromRightToLeft(e1, e2, velocityX, velocityY);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof TouchGestureListener) {
                dealt |= ((TouchGestureListener) pluginList.get(i)).onScaleChanged(e1, e2, velocityX, velocityY);
            }
        }
        if (gestureListener != null) {
            dealt |= gestureListener.onDragScroll(e1, e2, velocityX, velocityY);
        }
        return dealt;
    }

    /**
     * Only CameraControlListener plugins receive the reason, through onPictureFailed.
     * stateListener is not told here, unlike in onErrorMessage and onCameraOpenFailed.
     */
    @Override
    public void onCameraError(@NonNull String reason) {
        super.onCameraError(reason);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraControlListener) {
                ((CameraControlListener) pluginList.get(i)).onPictureFailed(reason);
            }
        }
    }

    /**
     * CameraLayoutListener plugins get onCameraCreated. The container is fetched again for each
     * plugin, a pattern onEnter, onCameraClosed, onDestroy2 and onExit share.
     */
    @Override
    public void onReady() {
        super.onReady();
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraLayoutListener) {
                ((CameraLayoutListener) pluginList.get(i)).onCameraCreated(getCameraContainer());
            }
        }
    }

    /**
     * Only stateListener receives the warning; plugins are not told.
     */
    @Override
    public void onCameraWarning(@NonNull String message) {
        super.onCameraWarning(message);
        if (stateListener != null) {
            stateListener.onWarning(message);
        }
    }

    /**
     * Plugins receive onHover and gestureListener receives onTouchCancel.
     */
    @Override
    public boolean onMinorFingerUp(MotionEvent e) {
        boolean dealt = super.onMinorFingerUp(e);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof TouchGestureListener) {
                dealt |= ((TouchGestureListener) pluginList.get(i)).onHover(e);
            }
        }
        if (gestureListener != null) {
            dealt |= gestureListener.onTouchCancel(e);
        }
        return dealt;
    }

    /**
     * Plugins receive onRotate and gestureListener receives onTwoFingerDrag.
     */
    @Override
    public boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean dealt = super.onFlingFromTopToBottom(e1, e2, velocityX, velocityY);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof TouchGestureListener) {
                dealt |= ((TouchGestureListener) pluginList.get(i)).onRotate(e1, e2, velocityX, velocityY);
            }
        }
        if (gestureListener != null) {
            dealt |= gestureListener.onTwoFingerDrag(e1, e2, velocityX, velocityY);
        }
        return dealt;
    }

    /**
     * CameraLayoutListener plugins receive onCameraDestroyed together with the container.
     */
    @Override
    public void onEnter() {
        super.onEnter();
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraLayoutListener) {
                ((CameraLayoutListener) pluginList.get(i)).onCameraDestroyed(getCameraContainer());
            }
        }
    }

    /**
     * CameraLayoutListener plugins receive onCameraResumed together with the container.
     */
    @Override
    public void onCameraClosed() {
        super.onCameraClosed();
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraLayoutListener) {
                ((CameraLayoutListener) pluginList.get(i)).onCameraResumed(getCameraContainer());
            }
        }
    }

    /**
     * Both plugins and gestureListener receive onLongPress; any true answer marks the event
     * handled.
     */
    @Override
    public boolean onLongPress(MotionEvent e) {
        boolean dealt = super.onLongPress(e);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof TouchGestureListener) {
                dealt |= ((TouchGestureListener) pluginList.get(i)).onLongPress(e);
            }
        }
        if (gestureListener != null) {
            dealt |= gestureListener.onLongPress(e);
        }
        return dealt;
    }

    /**
     * Plugins receive onMultiTouchMove and gestureListener receives onPinchZoom.
     */
    @Override
    public boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean dealt = super.onFlingFromBottomToTop(e1, e2, velocityX, velocityY);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof TouchGestureListener) {
                dealt |= ((TouchGestureListener) pluginList.get(i)).onMultiTouchMove(e1, e2, velocityX, velocityY);
            }
        }
        if (gestureListener != null) {
            dealt |= gestureListener.onPinchZoom(e1, e2, velocityX, velocityY);
        }
        return dealt;
    }

    /**
     * Only stateListener receives the error, through onError; plugins are not told.
     */
    @Override
    public void onErrorMessage(@NonNull String error) {
        super.onErrorMessage(error);
        if (stateListener != null) {
            stateListener.onError(error);
        }
    }

    /**
     * CameraLayoutListener plugins receive onCameraPaused together with the container.
     */
    @Override
    public void onDestroy2() {
        super.onDestroy2();
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraLayoutListener) {
                ((CameraLayoutListener) pluginList.get(i)).onCameraPaused(getCameraContainer());
            }
        }
    }

    /**
     * Plugins receive onTouchCancel and gestureListener receives onTouchEvent.
     */
    @Override
    public boolean onLongPressUp(MotionEvent e) {
        boolean dealt = super.onLongPressUp(e);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof TouchGestureListener) {
                dealt |= ((TouchGestureListener) pluginList.get(i)).onTouchCancel(e);
            }
        }
        if (gestureListener != null) {
            dealt |= gestureListener.onTouchEvent(e);
        }
        return dealt;
    }

    /**
     * CameraLayoutListener plugins receive onCameraReleased together with the container.
     */
    @Override
    public void onExit() {
        super.onExit();
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraLayoutListener) {
                ((CameraLayoutListener) pluginList.get(i)).onCameraReleased(getCameraContainer());
            }
        }
    }

    /**
     * Plugins receive onShowPress and gestureListener receives onDoubleTap.
     */
    @Override
    public boolean onMajorFingerDown(MotionEvent e) {
        boolean dealt = super.onMajorFingerDown(e);
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof TouchGestureListener) {
                dealt |= ((TouchGestureListener) pluginList.get(i)).onShowPress(e);
            }
        }
        if (gestureListener != null) {
            dealt |= gestureListener.onDoubleTap(e);
        }
        return dealt;
    }

    /**
     * Plugins are notified before the lifecycle listener. The same order holds in onTakePictureFailed and
     * onAfterTakePicture.
     */
    @Override
    public void onBeforeTakePicture() {
        super.onBeforeTakePicture();
        // CameraAttachListener plugins receive onAttached with this dispatcher as the camera, then
        // lifecycleListener receives onStart.
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraAttachListener) {
                ((CameraAttachListener) pluginList.get(i)).onAttached(this);
            }
        }
        if (lifecycleListener != null) {
            lifecycleListener.onStart(this, getCameraInfo());
        }
    }

    /**
     * A failed capture reaches plugins as onDetached and lifecycleListener as onStop.
     */
    @Override
    public void onTakePictureFailed() {
        super.onTakePictureFailed();
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraAttachListener) {
                ((CameraAttachListener) pluginList.get(i)).onDetached(this);
            }
        }
        if (lifecycleListener != null) {
            lifecycleListener.onStop(this, getCameraInfo());
        }
    }

    /**
     * A finished capture reaches plugins as onDestroyed and lifecycleListener as onResume.
     */
    @Override
    public void onAfterTakePicture() {
        super.onAfterTakePicture();
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraAttachListener) {
                ((CameraAttachListener) pluginList.get(i)).onDestroyed(this);
            }
        }
        if (lifecycleListener != null) {
            lifecycleListener.onResume(this, getCameraInfo());
        }
    }

    /**
     * Plugins are notified before the focus listener. The same order holds in onAutoFocusSuccess and
     * onAutoFocusFailed.
     */
    @Override
    public void onAutoFocusStarted() {
        super.onAutoFocusStarted();
        // CameraLifecycleListener plugins receive onCameraStarted, then focusListener receives
        // onPreviewStarted.
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraLifecycleListener) {
                ((CameraLifecycleListener) pluginList.get(i)).onCameraStarted(this);
            }
        }
        if (focusListener != null) {
            focusListener.onPreviewStarted(this, getCameraInfo());
        }
    }

    /**
     * A successful focus reaches plugins as onCameraOpened and focusListener as onCameraOpened
     * with the current camera info.
     */
    @Override
    public void onAutoFocusSuccess() {
        super.onAutoFocusSuccess();
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraLifecycleListener) {
                ((CameraLifecycleListener) pluginList.get(i)).onCameraOpened(this);
            }
        }
        if (focusListener != null) {
            focusListener.onCameraOpened(this, getCameraInfo());
        }
    }

    /**
     * A failed focus reaches plugins as onCameraStopped and focusListener as onPreviewStopped.
     */
    @Override
    public void onAutoFocusFailed() {
        super.onAutoFocusFailed();
        ArrayList<BaseListener> pluginList = pluginRegistry.getListeners();
        for (int i = 0; i < pluginList.size(); i++) {
            if (pluginList.get(i) instanceof CameraLifecycleListener) {
                ((CameraLifecycleListener) pluginList.get(i)).onCameraStopped(this);
            }
        }
        if (focusListener != null) {
            focusListener.onPreviewStopped(this, getCameraInfo());
        }
    }
}
