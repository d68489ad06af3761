package com.renvozo.library.camera.core;

import com.renvozo.library.camera.listener.base.BaseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Holds the plugins of one camera in the order they were added, and hands out those of one kind:
 * components, detection consumers, detections.
 */
public class CameraController {
    private final ArrayList<BaseListener> listeners = new ArrayList<>();

    /** Adds a plugin once. */
    public void addObserver(BaseListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeObserver(BaseListener listener) {
        listeners.remove(listener);
    }

    public ArrayList<BaseListener> getListeners() {
        return listeners;
    }

    public ArrayList<CameraComponent> getComponents() {
        ArrayList<CameraComponent> result = new ArrayList<>();
        for (BaseListener listener : listeners) {
            if (listener instanceof CameraComponent) {
                result.add((CameraComponent) listener);
            }
        }
        return result;
    }

    public ArrayList<DetectionBase> getObservers() {
        ArrayList<DetectionBase> result = new ArrayList<>();
        for (BaseListener listener : listeners) {
            if (listener instanceof DetectionBase) {
                result.add((DetectionBase) listener);
            }
        }
        return result;
    }

    /** The detections, highest priority first. */
    public ArrayList<Detection> getDetections() {
        ArrayList<Detection> result = new ArrayList<>();
        for (BaseListener listener : listeners) {
            if (listener instanceof Detection) {
                result.add((Detection) listener);
            }
        }
        Collections.sort(result, new Comparator<Detection>() {
            @Override
            public int compare(Detection a, Detection b) {
                return Integer.compare(b.getPriority(), a.getPriority());
            }
        });
        return result;
    }

    /** Key under which a frame's result of this detection is kept. */
    public String getDetectionKey(Detection detection) {
        return detection.getName() + "@" + listeners.indexOf(detection);
    }
}
