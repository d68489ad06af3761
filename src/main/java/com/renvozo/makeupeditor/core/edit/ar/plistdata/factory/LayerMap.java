/*
 * Keeps at most one layer for each ARPlistDataType, keyed by the type the layer reports itself.
 * getLayer and removeLayer return null when nothing is stored for a type.
 */
package com.renvozo.makeupeditor.core.edit.ar.plistdata.factory;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataType;

import java.util.HashMap;

public class LayerMap {
    private HashMap<ARPlistDataType, ARPlistDataBase> layers;

    public LayerMap() {
        // The capacity is sized from the enum count, since at most one entry exists per type.
        layers = new HashMap<>(ARPlistDataType.values().length);
    }

    @Nullable
    public ARPlistDataBase removeLayer(@NonNull ARPlistDataType type) {
        return layers.remove(type);
    }

    public void addLayer(@NonNull ARPlistDataBase layer) {
        ARPlistDataType dataType = layer.getDataType();
        // A second layer of the same type replaces the first, and the first is not returned.
        layers.put(dataType, layer);
    }

    @Nullable
    public ARPlistDataBase getLayer(@NonNull ARPlistDataType type) {
        return layers.get(type);
    }
}
