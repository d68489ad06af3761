/*
 * Registers a focus manager on the camera config. Its indicator is the view with the given id,
 * sized 80 dp square, with focus-only behaviour for the preview and focus plus metering on touch.
 */
package com.renvozo.makeupcamera.component;

import android.support.annotation.IdRes;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.focus.FocusManager;
import com.renvozo.library.util.device.DensityUtil;

public class FocusComponent {

    private FocusManager focusFeature;

    public FocusComponent(MTCamera.CameraConfig config, @IdRes int focusView) {
        // Converted from dp to pixels once and used for both width and height.
        int size = DensityUtil.dipToPx(80f);
        focusFeature = new FocusManager.Builder(size, size)
                .setFocusViewId(focusView)
                .setPreviewMode("FOCUS_ONLY", false)
                .setTouchMode("FOCUS_AND_METERING", true)
                .build();
        config.addComponent(focusFeature);
    }

    public void setFocusEnabled(boolean enabled) {
        focusFeature.setEnabled(enabled);
    }

}
