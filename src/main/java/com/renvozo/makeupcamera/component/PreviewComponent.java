/*
 * Builds a preview manager with an initial scale of 1.0 and registers it on the camera config. The
 * remaining methods pass calls through to it for zoom, FPS statistics, frame processors, preview
 * size and frame capture.
 */
package com.renvozo.makeupcamera.component;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.previewmanager.MTCameraPreviewManager;
import com.renvozo.library.camera.statistics.FpsSampler;
import com.renvozo.makeupcamera.statistics.CameraFpsStatistics;

import java.util.Map;

public class PreviewComponent {

    private MTCameraPreviewManager previewManager;

    public PreviewComponent(MTCamera.CameraConfig config, MTCameraPreviewManager.CaptureCallback callback,
                            MTCameraPreviewManager.FpsListener fpsListener) {
        initPreviewManager(config, callback, fpsListener);
    }

    private void initPreviewManager(MTCamera.CameraConfig config, MTCameraPreviewManager.CaptureCallback callback,
                                    MTCameraPreviewManager.FpsListener fpsListener) {
        // Logging is turned on only when an FPS listener is given and CameraFpsStatistics still
        // reports analysis left to do; a null listener turns it off.
        boolean enableFpsCount = fpsListener != null && !CameraFpsStatistics.getInstance().isAllAnalyticsDone();
        previewManager = new MTCameraPreviewManager.PreviewManagerBuilder()
                .setCaptureCallback(callback)
                .setInitialScale(1.0f)
                .setOrientation(-1)
                .setOutputListener(fpsListener)
                .setLogEnabled(enableFpsCount)
                .build();
        config.addComponent(previewManager);
    }

    public MTCameraPreviewManager getPreviewManager() {
        return previewManager;
    }

    public void setZoom(float zoom) {
        previewManager.setPreviewScale(zoom);
    }

    public void setFpsEntities(Map<String, FpsSampler.AnalysisEntity> entities) {
        previewManager.dispatchFpsStats(entities);
    }

    /**
     * Despite its name, this issues captureFrame on the preview manager, with false as the first
     * argument and the flag as the third.
     */
    public void setPreviewEnabled(boolean playCaptureAnimation) {
        previewManager.captureFrame(false, true, playCaptureAnimation, true);
    }

    public void setPreviewOptions(boolean isTakePhotoType, boolean isFrontCamera) {
        // Also a captureFrame call: the front-camera flag goes in as the first argument and the
        // photo-type flag as the third.
        previewManager.captureFrame(isFrontCamera, true, isTakePhotoType, true);
    }

    public void setPreviewCallbacks(MTCameraPreviewManager.FrameProcessor... renderRunnables) {
        previewManager.setProcessors(renderRunnables);
    }

    public MTCamera.CameraSize getPreviewSize() {
        return previewManager.getSurfaceTextureSize();
    }

}
