/*
 * Keeps AR data objects keyed by data type in a LayerMap, plus one separate face-lift object, and
 * turns each add, replace or remove into an ArManager command. Every object it loads is stamped
 * with the constructor's mode as its part index. Strength changes go straight to the stored object
 * with applyParams and bypass the manager.
 */
package com.renvozo.makeupeditor.core.edit.ar;

import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupeditor.core.edit.ar.command.OperationSet;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataType;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.FaceLiftPlistData;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.PartPlistData;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.factory.LayerMap;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.subtype.ARFaceLiftPart;

/**
 * 单控业务
 */
public class ArTypeController {
    private static final String TAG = "Debug_" + ArTypeController.class.getSimpleName();

    private ArManager arManager;

    private LayerMap plistDataFactory = new LayerMap();
    private FaceLiftPlistData faceLiftData;

    /**
     * Used only as the part index for every object this controller loads.
     */
    private int mode;

    public ArTypeController(@NonNull ArManager arManager, int mode) {
        this.arManager = arManager;
        this.mode = mode;
    }


    public void removeType(@NonNull ARPlistDataType type) {
        // Nothing is sent when the map held no data for the type.
        ARPlistDataBase data = plistDataFactory.removeLayer(type);
        if (data != null) {
            OperationSet operationSet = new OperationSet.Builder()
                    .addRemove(data)
                    .build();
            arManager.applyCommand(operationSet);
        }
    }

    public void adjustTypeAlpha(@NonNull ARPlistDataType type, @FloatRange(from = 0f, to = 1f) float value) {
        ARPlistDataBase data = plistDataFactory.getLayer(type);
        if (data != null) {
            // The stored layer for this type must be a PartPlistData, or this cast throws
            // ClassCastException; a type with no stored layer is silently ignored.
            PartPlistData partData = (PartPlistData) data;
            partData.setSlideValue(value);
            partData.applyParams();
        }
    }


    public void applyPlistData(@NonNull ARPlistDataBase data) {
        // Looked up before addLayer, so the entry being replaced is captured for removal.
        ARPlistDataBase oldData = plistDataFactory.getLayer(data.getDataType());

        data.setPartIndex(mode);
        plistDataFactory.addLayer(data);

        OperationSet operationSet = new OperationSet.Builder()
                .addRemove(oldData)
                .addLoad(data)
                .build();

        arManager.applyCommand(operationSet);
    }

    public void applyFaceLift(@NonNull FaceLiftPlistData data) {
        // Face-lift data lives outside the LayerMap, so removeType never touches it.
        FaceLiftPlistData oldData = faceLiftData;
        faceLiftData = data;
        faceLiftData.setPartIndex(mode);

        OperationSet operationSet = new OperationSet.Builder()
                .addRemove(oldData)
                .addLoad(data)
                .build();

        arManager.applyCommand(operationSet);
    }

    /**
     * 调整单个部位的强度
     */
    public void adjustFaceLiftAlpha(ARFaceLiftPart which, @FloatRange(from = 0f, to = 1f) final float strength) {
        // Unlike adjustTypeAlpha, a missing object here is logged as an error.
        if (faceLiftData == null) {
            Debug.e(TAG, "adjustFaceLiftAlpha()...mPlistDataFaceLift=null");
        } else {
            faceLiftData.setPartSlide(which, strength);
            faceLiftData.applyParams();
        }
    }
}
