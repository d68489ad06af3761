/*
 * Feeds a filter renderer proxy with the default-stage texture id, the face rectangle, face data,
 * the zoom value and a scale type derived from the camera aspect ratio. Each callback override
 * calls super before forwarding. The proxy decides whether the component is enabled and whether
 * the default stage is wanted, and the inner provider renders preview frames while the renderer is
 * ready.
 */
package com.renvozo.makeupcamera.component.renderer;

import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.renvozo.core.MTFilterType;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.previewmanager.MTCameraPreviewManager;
import com.renvozo.makeupeditor.core.renderer.impl.FilterRendererProxy;

public class FilterRendererComponent extends BaseRendererComponent {

    /**
     * Same object as the base renderer, typed as the proxy so its setters can be called.
     */
    private FilterRendererProxy renderer4;
    private final FilterRendererProvider previewProvider = new FilterRendererProvider();

    public FilterRendererComponent(@NonNull FilterRendererProxy renderer) {
        super(renderer);
        this.renderer4 = renderer;
    }

    /**
     * Compares by identity, and any ratio other than 1:1 or 4:3 (full screen and null included)
     * keeps Filter_Scale_16_9. For example, RATIO_4_3 maps to Filter_Scale_4_3 with the order
     * kept, unlike the AR mapping.
     */
    private void applyScaleMode(MTCamera.AspectRatio ratio) {
        MTFilterType.MTFilterScaleType scaleType = MTFilterType.MTFilterScaleType.Filter_Scale_16_9;
        if (ratio == MTCamera.AspectRatios.RATIO_1_1) {
            scaleType = MTFilterType.MTFilterScaleType.Filter_Scale_1_1;
        } else if (ratio == MTCamera.AspectRatios.RATIO_4_3) {
            scaleType = MTFilterType.MTFilterScaleType.Filter_Scale_4_3;
        }
        renderer4.setScaleType(scaleType);
    }


    @Override
    public void onDefaultFrame(int tid, int width, int height) {
        super.onDefaultFrame(tid, width, height);
        // Only the texture id is forwarded; the width and height are not passed on.
        renderer4.setTextureId(tid);
    }

    @Override
    public void onFaceDetected(RectF faceRect, boolean isMirror, Rect displayWindowRelative, boolean isInputRotation, Rect displayWindow) {
        super.onFaceDetected(faceRect, isMirror, displayWindowRelative, isInputRotation, displayWindow);
        // Of the detection arguments, only the face rectangle reaches the proxy.
        renderer4.setFaceRect(faceRect);
    }

    @Override
    public void onFaceData(MTFaceData faceData) {
        super.onFaceData(faceData);
        renderer4.setFaceData(faceData);
    }

    @Override
    public void onSizeChanged(@NonNull MTCamera.AspectRatio previewSize) {
        super.onSizeChanged(previewSize);
        applyScaleMode(previewSize);
    }

    @Override
    public void onZoomFeature(MTCamera.CameraInfo newCameraInfo, int zoomValue) {
        super.onZoomFeature(newCameraInfo, zoomValue);
        // The raw zoom value goes to the proxy; the camera info is left to the base.
        renderer4.setZoomValue(zoomValue);
    }

    @Override
    public void onFeatureApplied(@NonNull MTCamera camera, @NonNull MTCamera.CameraInfo newCameraInfo) {
        // Super records the camera info first; the info is marked NonNull and is used without a
        // null check.
        super.onFeatureApplied(camera, newCameraInfo);
        applyScaleMode(newCameraInfo.getAspectRatio());
    }

    @Override
    public boolean isEnabled() {
        // Delegates to the proxy rather than the base default of false.
        return renderer4.isEnabled();
    }

    @Override
    public boolean wantsDefault() {
        // The proxy decides whether the default stage, which supplies setTextureId, is requested.
        return renderer4.needsDefaultFrame();
    }

    public MTCameraPreviewManager.FrameProcessor getPreviewProvider() {
        return previewProvider;
    }

    public class FilterRendererProvider implements MTCameraPreviewManager.FrameProcessor {

        @Override
        public int processFrame(int texId, int tw, int th, int sensorOrientation, int left, int right) {
            // Arguments pass through unchanged, and the proxy's result is returned.
            return renderer4.renderFrame(texId, tw, th, sensorOrientation, left, right);
        }


        @Override
        public boolean isEnabled() {
            // Follows the base renderer's readiness, not the proxy's isEnabled.
            return isRendererRunning();
        }

        @Override
        public String getName() {
            return "FilterRenderer";
        }

        @Override
        public String toString() {
            return getName();
        }
    }
}
