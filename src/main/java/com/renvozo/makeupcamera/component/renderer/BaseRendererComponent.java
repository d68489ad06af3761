/*
 * Serves as the base for renderer components by implementing many camera, gesture, zoom, face and
 * frame listener interfaces with empty bodies or false results, so subclasses override only what
 * they use. It holds the renderer given at construction. onProcessStart and onProcessEnd map to
 * the renderer's onStart and onStop, and isRendererRunning exposes its readiness to the
 * subclasses' preview providers. bindController must run before addPreviewTask or
 * removePreviewTask: it looks up the MTCameraPreviewManager among the controller's components and
 * throws if none is found. onFeatureApplied records the latest camera info.
 */
package com.renvozo.makeupcamera.component.renderer;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MotionEvent;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.camera.CameraContainer;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.component.face.FaceDataListener;
import com.renvozo.library.camera.component.previewmanager.MTCameraPreviewManager;
import com.renvozo.library.camera.core.CameraComponent;
import com.renvozo.library.camera.core.CameraController;
import com.renvozo.library.camera.listener.CameraControlListener;
import com.renvozo.library.camera.listener.FaceDetectListener;
import com.renvozo.library.camera.listener.FrameListener;
import com.renvozo.library.camera.listener.TouchGestureListener;
import com.renvozo.library.camera.listener.CameraLayoutListener;
import com.renvozo.library.camera.listener.ZoomListener;
import com.renvozo.library.segment.SegmentCallback;
import com.renvozo.makeupeditor.core.renderer.impl.BaseRenderer;

/**
 * With these defaults a component is disabled and requests no frame stage, because isEnabled and
 * every wants method return false until a subclass overrides them.
 */
public abstract class BaseRendererComponent
        implements SegmentCallback, FaceDataListener, CameraComponent, CameraControlListener
        , ZoomListener, FaceDetectListener, FrameListener, TouchGestureListener, CameraLayoutListener,
        com.renvozo.library.camera.listener.FrameProcessor {

    /**
     * The same instance each subclass also keeps under its concrete renderer type.
     */
    private BaseRenderer renderer;
    /**
     * Set only in bindController; until then it is null, and the preview task methods would throw
     * a NullPointerException.
     */
    private MTCameraPreviewManager previewManager;
    private CameraController cameraConfig;
    /**
     * Latest info passed to onFeatureApplied; a subclass override that skips super leaves it
     * unchanged.
     */
    private MTCamera.CameraInfo cameraInfo;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    BaseRendererComponent(@NonNull BaseRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onAttached() {

    }

    @Override
    public boolean isTouching() {
        return false;
    }

    @Override
    public void onTouchEnd() {

    }

    /**
     * The component itself reports not running and not ready; renderer readiness is read through
     * isRendererRunning instead.
     */
    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void start() {

    }

    @Override
    public void onFrame(byte[] yuv) {

    }

    @Override
    public void stop() {

    }

    @Override
    public void setGpuEnabled(boolean enabled) {

    }

    @Override
    public void onPreviewStarted() {

    }

    @Override
    public void onPreviewStopped() {

    }

    @Override
    public void onDefaultFrame(int tid, int width, int height) {

    }

    @Override
    public void onGpuFrame(int textureId, int width, int height) {

    }

    @Override
    public void onFocusStart() {

    }

    @Override
    public void onFocusEnd() {

    }

    @Override
    public void onTapFocus(PointF normalizedPoint, MotionEvent event) {

    }

    @Override
    public void onZoomChanged() {

    }

    @Override
    public void onZoomScale(float scrollNormalizedX) {

    }

    @Override
    public void onZoomLevel(int level) {

    }

    /**
     * Every gesture callback in this block returns false or has an empty body; subclasses override
     * the ones they handle.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onUp(MotionEvent e) {

    }

    @Override
    public boolean onSingleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onShowPress(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onLongPress(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScrollStart(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2) {
        return false;
    }

    @Override
    public boolean onPinch(MotionEvent e1, MotionEvent e2, MotionEvent pointer3) {
        return false;
    }

    @Override
    public boolean onScaleBegin(MotionEvent e1, MotionEvent e2, float focusX, float focusY) {
        return false;
    }

    @Override
    public boolean onScaleChanged(MotionEvent e1, MotionEvent e2, float focusX, float focusY) {
        return false;
    }

    @Override
    public boolean onRotate(MotionEvent e1, MotionEvent e2, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public void onDoubleFingerScroll(MotionEvent e1, MotionEvent e2, boolean isTowFinger) {

    }

    @Override
    public boolean onMultiTouchMove(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onDoubleTapScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onHover(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onTouchCancel(MotionEvent e) {
        return false;
    }

    @Override
    public void onRecordStart2() {

    }

    @Override
    public void onPictureFailed(String path) {

    }

    @Override
    public void onPictureSaved(String path) {

    }

    @Override
    public void onCaptureStart() {

    }

    @Override
    public void onCaptureEnd() {

    }

    @Override
    public void onLayoutCreated(CameraContainer camera, MTCameraLayout cameraLayout, Bundle savedState) {

    }

    @Override
    public void onCameraCreated(CameraContainer camera) {

    }

    @Override
    public void onCameraSaveState(CameraContainer camera, Bundle outState) {

    }

    @Override
    public void onCameraCreatedWithState(CameraContainer camera, Bundle savedInstanceState) {

    }

    @Override
    public void onCameraResumed(CameraContainer camera) {

    }

    @Override
    public void onCameraPaused(CameraContainer camera) {

    }

    @Override
    public void onCameraReleased(CameraContainer camera) {

    }

    @Override
    public void onCameraDestroyed(CameraContainer camera) {

    }

    /**
     * Disabled unless a subclass overrides this.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * None of the default, GPU, CPU or mix stages is requested by default.
     */
    @Override
    public boolean wantsDefault() {
        return false;
    }

    @Override
    public boolean wantsGpu() {
        return false;
    }

    @Override
    public boolean wantsCpu() {
        return false;
    }

    @Override
    public boolean wantsMix() {
        return false;
    }

    @Override
    public void onProcessEnd() {
        // Pairs with onProcessStart: the renderer is started when processing starts and stopped
        // when it ends.
        renderer.onStop();
    }

    @Override
    public void onProcessStart() {
        renderer.onStart();
    }

    public boolean isRendererRunning() {
        // The renderer's isReady, which the subclasses' preview providers use as their isEnabled.
        return renderer.isReady();
    }

    /**
     * Raw NV21 frames are ignored unless a subclass overrides this.
     */
    @Override
    public void onProcessFrame(boolean isNoFilterSpecified, int format, boolean isMain, boolean isFull, byte[] nv21, int w, int h, int tid) {

    }

    @Override
    public void onFaceDetected(RectF rectf, boolean isMirror, Rect displayWindowRelative, boolean isInputRotation, Rect displayWindow) {

    }

    @Override
    public void onFaceData(MTFaceData contentInfo) {

    }

    @Override
    public void onSizeChanged(@NonNull MTCamera.AspectRatio previewSize) {

    }

    @Override
    public void onSizesChanged(@NonNull MTCamera.AspectRatio old, @NonNull MTCamera.AspectRatio newPreviewSize) {

    }

    @Override
    public void onFeatureChanged(MTCamera.CameraInfo newCameraInfo) {

    }


    @Override
    public void onZoomFeature(MTCamera.CameraInfo newCameraInfo, int zoomValue) {

    }

    @Override
    public void onFeatureApplied(MTCamera camera, MTCamera.CameraInfo newCameraInfo) {
        // Stored as given, null included.
        cameraInfo = newCameraInfo;
    }

    @Override
    public void onCpuFrame(int tid, int width, int height) {

    }

    @Override
    public void onMixFrame(int tid, int width, int height) {

    }

    @Override
    public void bindController(CameraController controller) {
        // The controller is stored before the search, so it stays set even if the method then
        // throws.
        cameraConfig = controller;
        // The first preview manager found wins; the loop stops at the match.
        for (CameraComponent cc : controller.getComponents()) {
            if (cc instanceof MTCameraPreviewManager) {
                previewManager = (MTCameraPreviewManager) cc;
                break;
            }
        }
        // The field is not cleared before the search, so a later call whose controller has no
        // preview manager keeps the earlier one and does not throw.
        if (previewManager == null) {
            throw new RuntimeException("You must add MTCameraPreviewManager component to camera.");
        }
    }


    public void addPreviewTask(Runnable task) {
        // Hands the task to the preview manager's postPreviewTask.
        previewManager.postPreviewTask(task);
    }

    public void removePreviewTask(Runnable task) {
        previewManager.postPreviewCallback(task);
    }

}
