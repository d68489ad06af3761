/*
 * Gives every camera, layout, touch and device callback an empty body, so a concrete camera
 * extends this class and overrides only the events it needs. Void hooks do nothing and boolean
 * hooks return false. The constructor registers the instance with the StateCamera as its open,
 * picture and size, focus, preview step and face handler; the other interfaces are implemented
 * here but not registered by this class.
 */
package com.renvozo.library.camera;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.library.camera.base.MTCameraDevice;
import com.renvozo.library.camera.base.StateCamera;
import com.renvozo.library.camera.util.MTGestureDetector;

/**
 * An empty implementation of the abstract method.
 */
/* package */ abstract class MTCameraEventAdapter extends MTCamera implements
        MTCameraLayout.CameraLayoutCallback,
        MTCameraDevice.OpenCallback,
        MTCameraDevice.PreviewStepCallback,
        MTCameraDevice.FocusCallback,
        MTCameraDevice.PreviewFrameCallback,
        MTCameraDevice.FaceCallback,
        MTCameraDevice.PictureAndSizeCallback,
        SurfaceRectHelper.RectCallback {

    /**
     * Registration happens before any subclass constructor body runs, so a callback fired during
     * construction would reach an override whose fields are still unset.
     */
    MTCameraEventAdapter(StateCamera stateCamera) {
        stateCamera.setOpenCallback(this);
        stateCamera.setPictureAndSizeCallback(this);
        stateCamera.setFocusCallback(this);
        stateCamera.setPreviewStepCallback(this);
        stateCamera.setFaceCallback(this);
    }


    /**
     * Nothing is written to or read from the Bundle unless a subclass overrides these;
     * savedInstanceState may be null.
     */
    @Override
    public void onSaveState(@NonNull Bundle outState) {

    }

    @Override
    public void onRestoreState(@Nullable Bundle savedInstanceState) {

    }

    /**
     * Raw touches return false, and the finer touch hooks below keep the same default.
     */
    @Override
    public boolean onTouch(MotionEvent event) {
        return false;
    }

    @Override
    public void onSingleTap(MotionEvent e, MotionEvent ee, boolean upAssumed) {

    }

    @Override
    public boolean onTap(MotionEvent e, MotionEvent ee) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e, MotionEvent ee, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMajorScroll(MotionEvent e, MotionEvent ee, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e, MotionEvent ee, MotionEvent eee) {
        return false;
    }

    @Override
    public boolean onLongPress(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onLongPressUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent e) {
        return false;
    }

    /**
     * The four directional flings and the plain onFling below each return false on their own, so
     * overriding one direction leaves the others inert.
     */
    @Override
    public boolean onFlingFromLeftToRight(MotionEvent e, MotionEvent e1, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent e, MotionEvent e1, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent e, MotionEvent e1, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent e, MotionEvent e1, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e, MotionEvent e1, float velocityX, float velocityY) {
        return false;
    }

    /**
     * The pinch hooks return false unless overridden, and onPinchEnd does nothing.
     */
    @Override
    public boolean onPinch(MTGestureDetector mtGestureDetector) {
        return false;
    }

    @Override
    public boolean onPinchBegin(MTGestureDetector mtGestureDetector) {
        return false;
    }

    @Override
    public void onPinchEnd(MTGestureDetector mtGestureDetector) {

    }

    /**
     * onCancel receives a PointF alongside the event and, like every void hook here, has no body,
     * so an override needs no super call.
     */
    @Override
    public void onCancel(PointF pointF, MotionEvent e) {

    }

    /**
     * The picture, mode and focus hooks from here through onAutoFocusFailed are all empty, so
     * overriding any of them loses no default behaviour.
     */
    @Override
    public void onBeforeTakePicture() {

    }

    @Override
    public void onTakePictureFailed() {

    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onAfterTakePicture() {

    }

    @Override
    public void onAutoFocusStarted() {

    }

    @Override
    public void onAutoFocusCancelled() {

    }

    @Override
    public void onAutoFocusSuccess() {

    }

    @Override
    public void onStopPreview() {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onAutoFocusFailed() {

    }

    /**
     * onDestroy2 releases nothing here, so a subclass must free whatever it acquires in its own
     * override.
     */
    @Override
    public void onDestroy2() {

    }

    @Override
    public void onOrientationChanged2(int orientation) {

    }

    /**
     * Warnings and error messages arrive as non-null strings and are dropped unless overridden;
     * onCameraError's key carries no non-null annotation, so an override should allow null.
     */
    @Override
    public void onCameraWarning(@NonNull String msg) {

    }

    @Override
    public void onErrorMessage(@NonNull String message) {

    }

    @Override
    public void onCameraClosed() {

    }

    @Override
    public void onCameraError(String key) {

    }

    /**
     * Picture data and size changes are discarded unless a subclass overrides these.
     */
    @Override
    public void onPictureTaken(PictureData pictureData) {

    }

    @Override
    public void onPictureSizeChanged(@NonNull PictureSize pictureData) {

    }

    @Override
    public void onPreviewSizeChanged(@NonNull PreviewSize result) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    /**
     * Surface texture availability and destruction are not acted on, so nothing here starts or
     * stops anything in response.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onLayoutRectsChanged(MTCameraLayout cameraLayout, Rect surfaceRect, Rect tipRect) {

    }

    /**
     * The preview and open lifecycle hooks that follow each receive the MTCameraDevice involved.
     * onCameraOpened also receives non-null CameraInfo, and onCameraOpenFailed receives a non-null
     * message.
     */
    @Override
    public void onAfterStartPreview(MTCameraDevice module) {

    }

    @Override
    public void onAfterStopPreview(MTCameraDevice module) {

    }

    @Override
    public void onCameraOpened(MTCameraDevice module, @NonNull CameraInfo cameraInfo) {

    }

    @Override
    public void onCameraOpenFailed(MTCameraDevice camera, @NonNull String msg) {

    }

    @Override
    public void onReadyForPreview(MTCameraDevice module) {

    }

    @Override
    public void onBeforeStopPreview(MTCameraDevice module) {

    }

    @Override
    public void onBeforeStartPreview(MTCameraDevice module) {

    }

    @Override
    public void onCameraPrepared(MTCameraDevice module) {

    }

    /**
     * Face hooks ignore both the rect and the detection details unless overridden.
     */
    @Override
    public void onFaceRectChanged(RectF faceRectInView) {

    }

    @Override
    public void onFaceDetected(RectF showFaceRect, boolean showRect, Rect originFaceRect, boolean detectPerformed, Rect bestFace) {

    }

    @WorkerThread
    @Override
    public void onPreviewFrame(byte[] data) {

    }
}
