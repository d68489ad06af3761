package com.renvozo.face.bean;

import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the face engine's model set. It records which models were asked for; without the
 * native engine there is no model to load, so getNativeInstance() is 0 (no models).
 */
public class MTModels {
    public enum MTFaceModelType {
        TYPE_MTFACE_MODEL_FACE_DETECTOR,
        TYPE_MTFACE_MODEL_FACE_ALIGNMENT,
        TYPE_MTFACE_MODEL_FACE_ATTRIBUTE
    }

    private final List<MTFaceModelType> types = new ArrayList<>();

    public void addModel(AssetManager assets, MTFaceModelType type) {
        types.add(type);
    }

    public List<MTFaceModelType> getModelTypes() {
        return types;
    }

    public long getNativeInstance() {
        return 0;
    }
}
