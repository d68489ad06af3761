package com.renvozo.library.camera.listener.base;

import com.renvozo.library.camera.event.EventObserver;

/**
 * Marker type that adds no methods. It only makes every listener usable as an event observer.
 */
public interface BaseListener extends EventObserver {
}
