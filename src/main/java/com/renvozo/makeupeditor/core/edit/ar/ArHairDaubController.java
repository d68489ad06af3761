/*
 * Manages a pair of AR data objects, a part layer and a daub layer that depends on it, and always
 * replaces them together. applyHairDaub gives both the same part index and links the daub data to
 * the part data. It then sends one ArManager command that removes the old pair and loads the new
 * one. The brush setters act only on the daub data, and they do nothing but log while none is set.
 */
package com.renvozo.makeupeditor.core.edit.ar;

import android.support.annotation.NonNull;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupeditor.core.edit.ar.command.OperationSet;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.HairDaubPlistData;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.PartPlistData;

public class ArHairDaubController {
    private static final String TAG = "Debug_" + ArHairDaubController.class.getSimpleName();

    private ArManager arManager;

    private PartPlistData hairData;
    private HairDaubPlistData hairDaubData;

    public ArHairDaubController(ArManager arManager) {
        this.arManager = arManager;
    }

    /**
     * 涂抹模式
     *
     * @param mode 画笔mode
     */
    public void setDaubMode(final int mode) {
        if (hairDaubData == null) {
            Debug.e(TAG, "setDaubMode()... mPlistDataHairDaub=null");
        } else {
            // The mode value is written through setSize, and applyParams pushes it at once.
            hairDaubData.setSize(mode);
            hairDaubData.applyParams();
        }
    }

    /**
     * 画笔强度
     *
     * @param progress 强度
     */
    public void setBrushSize(final int progress) {
        if (hairDaubData == null) {
            Debug.e(TAG, "setBrushSize()... mPlistDataHairDaub=null");
        } else {
            // The progress value is stored as the daub data's strength and applied immediately.
            hairDaubData.setStrength(progress);
            hairDaubData.applyParams();
        }
    }

    /**
     * 设置涂抹蒙版路径
     *
     * @param maskPath 蒙版路径
     */
    public void saveDaubMask(String maskPath) {
        if (hairDaubData == null) {
            Debug.e(TAG, "saveDaubMask()... mPlistDataHairDaub=null");
        } else {
            // Only stores the path; unlike the other setters, no applyParams call follows.
            hairDaubData.setTexturePath(maskPath);
        }
    }

    public void applyHairDaub(@NonNull PartPlistData hairData, @NonNull HairDaubPlistData hairDaubData, int partIndex) {
        // Both old objects are captured before the fields change, so the command removes them
        // before it loads the new pair.
        PartPlistData oldHairData = this.hairData;
        HairDaubPlistData oldHairDaubData = this.hairDaubData;

        this.hairData = hairData;
        this.hairDaubData = hairDaubData;

        hairData.setPartIndex(partIndex);
        hairDaubData.setPartIndex(partIndex);


        OperationSet operationSet = new OperationSet.Builder()
                .addRemove(oldHairData)
                .addRemove(oldHairDaubData)
                .addLoad(hairData)
                .addLoad(hairDaubData)
                .build();

        //HairDaub依赖于HairData
        hairDaubData.setPartData(this.hairData);
        // Linking happens after the command is built but before it is handed to the manager, so
        // the daub data already refers to its part data when loading starts.
        arManager.applyCommand(operationSet);
    }
}
