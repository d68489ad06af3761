/*
 * Wraps a beauty renderer for the camera. Apart from a frame processor that forwards preview
 * textures to renderFrame while the renderer is ready, every callback keeps the base defaults, so
 * the component itself stays disabled and requests no frame stage.
 */
package com.renvozo.makeupcamera.component.renderer;

import android.support.annotation.NonNull;

import com.renvozo.library.camera.component.previewmanager.MTCameraPreviewManager;
import com.renvozo.makeupeditor.core.renderer.impl.BeautyRenderer;

public class BeautyRendererComponent extends BaseRendererComponent {

    /**
     * Same object as the base renderer, kept under its beauty type for renderFrame.
     */
    private BeautyRenderer renderer3;
    /**
     * One provider per component, returned by every getPreviewProvider call.
     */
    private final BeautyRendererProvider previewProvider = new BeautyRendererProvider();

    public BeautyRendererComponent(@NonNull BeautyRenderer renderer) {
        super(renderer);
        this.renderer3 = renderer;
    }


    public MTCameraPreviewManager.FrameProcessor getPreviewProvider() {
        return previewProvider;
    }

    public final class BeautyRendererProvider implements MTCameraPreviewManager.FrameProcessor {

        @Override
        public int processFrame(int texId, int tw, int th, int sensorOrientation, int left, int right) {
            // Arguments pass through unchanged, and the renderer's result is returned.
            return renderer3.renderFrame(texId, tw, th, sensorOrientation, left, right);
        }

        @Override
        public boolean isEnabled() {
            // Follows the base renderer's readiness.
            return isRendererRunning();
        }

        @Override
        public String getName() {
            return "BeautyRenderer";
        }

        @Override
        public String toString() {
            return getName();
        }
    }


}
