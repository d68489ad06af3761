package com.renvozo.library.camera.listener.base;

import com.renvozo.library.camera.core.CameraComponent;
import com.renvozo.library.camera.event.EventObserver;

/**
 * Marker type that adds no methods. It makes every listener usable as an event observer and a camera component.
 */
public interface BaseListener extends EventObserver, CameraComponent {
}
