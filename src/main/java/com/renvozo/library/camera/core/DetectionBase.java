package com.renvozo.library.camera.core;

import com.renvozo.library.camera.listener.base.BaseListener;

/**
 * A plugin that receives what the detections found in the preview frames.
 */
public interface DetectionBase extends BaseListener {
}
