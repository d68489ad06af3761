package com.renvozo.library.camera.core;

import com.renvozo.library.camera.listener.base.BaseListener;

/**
 * A component of the camera screen (renderer, recorder, face data consumer...).
 */
public interface CameraComponent extends BaseListener {
}
