/*
 * Connects an AR makeup renderer to the camera's callbacks. Camera lifecycle events register,
 * initialise and unregister the renderer's sensors. Aspect-ratio changes become a renderer aspect
 * ratio, and the face data and display windows are forwarded. Each frame stage (default, CPU, mix)
 * hands its texture to a different renderer setter, and the renderer's segmentation flags decide
 * which stages this component asks for. Drawing into the preview goes through the inner provider,
 * which the preview manager calls and which is enabled only while the base class reports the
 * renderer ready.
 */
package com.renvozo.makeupcamera.component.renderer;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.camera.CameraContainer;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.previewmanager.MTCameraPreviewManager;
import com.renvozo.makeupeditor.core.renderer.impl.ARMakeupRenderer;

/**
 * AR渲染流水线
 */
public class ARRendererComponent extends BaseRendererComponent {
    /**
     * Same object that is passed to super, kept here with its AR type so that AR-only calls need
     * no cast.
     */
    private ARMakeupRenderer renderer2;
    /**
     * Built once with the component; getPreviewProvider returns this same instance every time.
     */
    private ARRendererProvider previewProvider = new ARRendererProvider();

    public ARRendererComponent(@NonNull ARMakeupRenderer renderer) {
        super(renderer);
        renderer2 = renderer;
    }

    /**
     * Compares the camera ratio by identity against the AspectRatios constants, and anything
     * unmatched (including null) keeps RATIO_9_16. For example, RATIO_4_3 becomes RATIO_3_4, with
     * the two sides in the renderer's order swapped, and FULL_SCREEN becomes NONE.
     */
    private void applyScaleMode(MTCamera.AspectRatio aspectRatio) {
        ARMakeupRenderer.AspectRatio ratio = ARMakeupRenderer.AspectRatio.RATIO_9_16;
        if (aspectRatio == MTCamera.AspectRatios.RATIO_1_1) {
            ratio = ARMakeupRenderer.AspectRatio.RATIO_1_1;
        } else if (aspectRatio == MTCamera.AspectRatios.RATIO_4_3) {
            ratio = ARMakeupRenderer.AspectRatio.RATIO_3_4;
        } else if (aspectRatio == MTCamera.AspectRatios.FULL_SCREEN) {
            ratio = ARMakeupRenderer.AspectRatio.NONE;
        }
        renderer2.setAspectRatio(ratio);
    }

    @Override
    public void onDefaultFrame(int tid, int width, int height) {
        // The default-stage texture and its size go into the filter parameters; wantsDefault ties
        // this stage to isBodySegmented.
        renderer2.setFilterParams(tid, width, height);
    }

    @Override
    public void onFaceDetected(RectF faceRect, boolean isMirror, Rect displayWindowRelative, boolean isInputRotation, Rect displayWindow) {
        // Only the two display windows reach the renderer; the face rectangle and the mirror and
        // rotation flags are not used.
        renderer2.setViewport(displayWindowRelative, displayWindow);
    }

    @Override
    public void onFaceData(MTFaceData faceData) {
        // The base version does nothing with the data; the renderer receives it next.
        super.onFaceData(faceData);
        renderer2.setFaceData(faceData);
    }

    @Override
    public void onSizeChanged(@NonNull MTCamera.AspectRatio previewSize) {
        applyScaleMode(previewSize);
    }

    @Override
    public void onFeatureApplied(MTCamera camera, MTCamera.CameraInfo newCameraInfo) {
        // Without camera info the current renderer aspect ratio is left as it is.
        if (newCameraInfo != null) {
            applyScaleMode(newCameraInfo.getAspectRatio());
        }
    }

    @Override
    public void onCameraCreated(CameraContainer camera) {
        // Sensors are registered when the camera is created, initialised when it is created from
        // saved state, and unregistered when it is destroyed.
        renderer2.registerSensor();
    }

    @Override
    public void onCameraCreatedWithState(CameraContainer camera, Bundle savedInstanceState) {
        renderer2.initSensors();
    }

    @Override
    public void onCameraDestroyed(CameraContainer camera) {
        renderer2.unregisterSensor();
    }

    @Override
    public void onCpuFrame(int tid, int width, int height) {
        // The CPU-stage texture is applied as the filter; wantsCpu ties this stage to
        // isHairSegmented.
        renderer2.applyFilter(tid, width, height);
    }

    @Override
    public void onMixFrame(int tid, int width, int height) {
        // The mix-stage texture sets the display offset; wantsMix ties this stage to
        // isSkySegmented.
        renderer2.setDisplayOffset(tid, width, height);
    }

    /**
     * 是否处理图像
     */
    @Override
    public boolean isEnabled() {
        // Image processing for this component follows the renderer's tracking state.
        return renderer2.isTracking();
    }

    @Override
    public boolean wantsDefault() {
        return renderer2.isBodySegmented();
    }

    @Override
    public boolean wantsCpu() {
        return renderer2.isHairSegmented();
    }

    @Override
    public boolean wantsMix() {
        return renderer2.isSkySegmented();
    }

    @Override
    public void onProcessFrame(boolean isNoFilterSpecified, int format, boolean isMain, boolean isFull, byte[] nv21, int w, int h, int tid) {
        // All arguments except isMain are passed on to the renderer.
        renderer2.processFrame(isNoFilterSpecified, format, isFull, nv21, w, h, tid);
    }


    public MTCameraPreviewManager.FrameProcessor getPreviewProvider() {
        return previewProvider;
    }

    /**
     * Being an inner class, it reads the outer renderer2 and calls the outer isRendererRunning.
     */
    private class ARRendererProvider implements MTCameraPreviewManager.FrameProcessor {

        /**
         * Fixed at construction from getDefaultName.
         */
        private String name = getDefaultName();

        @Override
        public int processFrame(int texid, int tw, int th, int sensorOrientation, int left, int right) {
            // Passes every argument through unchanged and returns whatever renderFrame returns.
            return renderer2.renderFrame(texid, tw, th, sensorOrientation, left, right);
        }

        @Override
        public boolean isEnabled() {
            // Gated on the base renderer's readiness, not on the outer component's isEnabled.
            return isRendererRunning();
        }

        @Override
        public String getName() {
            return name;
        }

        public String getDefaultName() {
            return "ARRenderer";
        }

        @Override
        public String toString() {
            return "ARRenderer";
        }
    }

}
