/*
 * Keeps the current hair-line data and swaps it in the AR kernel through an ArManager
 * remove-then-load command. Intensity changes and point queries go straight to that data object.
 */
package com.renvozo.makeupeditor.core.edit.ar;

import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupeditor.core.edit.ar.command.OperationSet;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.HairPlistData;

public class ArHairController {
    private static final String TAG = "Debug_" + ArHairController.class.getSimpleName();

    private ArManager arManager;

    private HairPlistData hairLineData;

    public ArHairController(ArManager arManager) {
        this.arManager = arManager;
    }

    /**
     * @param intensity, [0, 1.0f]
     */
    public void setIntensity(@FloatRange(from = 0f, to = 1f) float intensity) {
        if (hairLineData == null) {
            Debug.e(TAG, "setDaubMode()... mPlistDataHairDaub=null");
        } else {
            hairLineData.setSlideValue(intensity);
            hairLineData.applyParams();
        }
    }

    /**
     * This setter accepts null, which clears the field and still sends a command that carries the
     * old data as a removal.
     */
    public void setHairLineData(@Nullable HairPlistData plistData) {
        HairPlistData oldData = hairLineData;
        hairLineData = plistData;

        OperationSet operationSet = new OperationSet.Builder()
                .addRemove(oldData)
                .addLoad(hairLineData)
                .build();

        arManager.applyCommand(operationSet);
    }

    /**
     * Returns null while no hair-line data is set, otherwise whatever applyPartIndexes yields.
     */
    public float[] getHairPoints() {
        if (hairLineData == null) {
            return null;
        } else {
            return hairLineData.applyPartIndexes();
        }
    }
}
