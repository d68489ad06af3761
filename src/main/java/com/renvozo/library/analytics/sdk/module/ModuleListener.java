package com.renvozo.library.analytics.sdk.module;

import com.renvozo.library.analytics.sdk.observer.LifecycleObserver;

/**
 * A part of the live client told when the app comes to the foreground (onStart) and leaves it
 * (onStop).
 */
public interface ModuleListener extends LifecycleObserver {
}
