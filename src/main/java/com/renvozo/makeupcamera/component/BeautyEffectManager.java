/*
 * Registers a beauty renderer with the camera through a renderer component, and starts its
 * smoothing level at 45 when MakeupConfig.isAsia() is true or 40 otherwise. The adjust methods
 * scale a float by 100 and truncate it, so 0.456 becomes level 45. The renderer and its component
 * are created once and shared for the life of the manager.
 */
package com.renvozo.makeupcamera.component;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.previewmanager.MTCameraPreviewManager;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcamera.component.renderer.BeautyRendererComponent;
import com.renvozo.makeupcore.config.MakeupConfig;
import com.renvozo.makeupeditor.core.renderer.impl.BeautyRenderer;

public class BeautyEffectManager {

    private static final String TAG = "Debug_" + BeautyEffectManager.class.getSimpleName();

    private final BeautyRenderer renderer = new BeautyRenderer(true);

    private final BeautyRendererComponent component = new BeautyRendererComponent(renderer);

    public BeautyEffectManager(MTCamera.CameraConfig cameraConfig) {
        cameraConfig.addComponent(component);
        renderer.setSmoothLevel(MakeupConfig.isAsia() ? 45 : 40);
    }

    /**
     * Hands out the component's frame processor, which the caller plugs into the preview pipeline
     * to get the renderer's output.
     */
    public MTCameraPreviewManager.FrameProcessor getPreviewManager() {
        return component.getPreviewProvider();
    }

    public void adjustSmoothEffect(float alpha) {
        Debug.d(TAG, "adjustSmoothEffect()...alpha=" + alpha);
        // The int cast truncates rather than rounds, so 0.999 becomes 99.
        renderer.setSmoothLevel((int) (alpha * 100));
    }

    public void adjustWhitenEffect(float alpha) {
        Debug.d(TAG, "adjustWhitenEffect()...alpha=" + alpha);
        renderer.setWhitenLevel((int) (alpha * 100));
    }
}
