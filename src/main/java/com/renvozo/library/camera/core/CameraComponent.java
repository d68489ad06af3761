package com.renvozo.library.camera.core;

import com.renvozo.library.camera.event.EventObserver;

/**
 * A component of the camera screen (renderer, recorder, face data consumer...). Every camera plugin
 * ({@link com.renvozo.library.camera.listener.base.BaseListener}) is one, so
 * {@link CameraController#getComponents()} hands out all plugins added to the camera.
 */
public interface CameraComponent extends EventObserver {
}
