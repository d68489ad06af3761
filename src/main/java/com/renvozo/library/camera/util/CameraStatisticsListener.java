/*
 * Turns camera lifecycle callbacks into statistics events: an open event when a feature is applied
 * and a preview-duration event when preview stops. Only onFeatureApplied, onPreviewStarted,
 * onPreviewStopped and bindController have bodies, and the other callbacks do nothing. The
 * duration depends on onPreviewStarted running before onPreviewStopped, since both use
 * previewStartTime.
 */
package com.renvozo.library.camera.util;

import android.support.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.core.CameraController;
import com.renvozo.library.camera.listener.CameraControlListener;
import com.renvozo.library.camera.listener.ZoomListener;
import com.renvozo.library.camera.statistics.StatisticsReporter;

public class CameraStatisticsListener implements CameraControlListener, ZoomListener {
    private final StatisticsReporter tracker;
    /**
     * Wall-clock start of the latest preview in milliseconds; it stays 0 until the first
     * onPreviewStarted.
     */
    private long previewStartTime = 0L;
    private CameraController controller;

    public CameraStatisticsListener(StatisticsReporter tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onAttached() {
    }

    @Override
    public void onZoomChanged() {

    }

    @Override
    public void onZoomLevel(int level) {

    }

    @Override
    public void onFeatureApplied(MTCamera camera, MTCamera.CameraInfo cameraInfo) {
        tracker.recordEvent("Event_CameraSdk_CameraOpen");
    }

    @Override
    public void onSizeChanged(@NonNull MTCamera.AspectRatio ratio) {
    }

    @Override
    public void onSizesChanged(@NonNull MTCamera.AspectRatio defaultRatio, @NonNull MTCamera.AspectRatio ratio) {
    }

    @Override
    public void onFeatureChanged(MTCamera.CameraInfo info) {
    }

    @Override
    public void bindController(CameraController controller) {
        // Holds the controller given last; a later call replaces it.
        this.controller = controller;
    }


    @Override
    public void onPictureSaved(String path) {

    }

    @Override
    public void onPictureFailed(String message) {

    }

    @Override
    public void onRecordStart2() {

    }

    @Override
    public void onCaptureStart() {

    }

    @Override
    public void onCaptureEnd() {

    }

    @Override
    public void onPreviewStarted() {
        previewStartTime = System.currentTimeMillis();
    }

    @Override
    public void onPreviewStopped() {
        // Sends the elapsed milliseconds as a string: a preview started at 10000 and stopped at
        // 12500 gives "2500". previewStartTime is not reset, so a second stop measures from the
        // same start.
        tracker.recordEventValue("Event_CameraSdk_CameraPreTime", "CameraUsing_PreviewTime",
                String.valueOf(System.currentTimeMillis() - previewStartTime));
    }

    @Override
    public void onFocusStart() {

    }

    @Override
    public void onFocusEnd() {

    }

    @Override
    public void onZoomFeature(MTCamera.CameraInfo info, int changedEnd) {

    }
}
