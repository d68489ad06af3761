package com.renvozo.library.camera.event;

import com.renvozo.library.camera.core.CameraController;

/**
 * A plugin of the camera. When it is added to a camera's configuration it is bound to the
 * controller that holds all plugins of that camera, through which plugins find each other.
 */
public interface EventObserver {
    void bindController(CameraController controller);
}
