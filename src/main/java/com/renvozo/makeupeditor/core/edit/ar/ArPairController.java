/*
 * Holds two eraser data objects that are always replaced as a pair. setData records both, then
 * sends a single ArManager command that removes the previous pair and loads the new one.
 */
package com.renvozo.makeupeditor.core.edit.ar;

import android.support.annotation.NonNull;

import com.renvozo.makeupeditor.core.edit.ar.command.OperationSet;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.EraserPlistData;

/**
 * 双控业务
 */
public class ArPairController {
    private static final String TAG = "Debug_" + ArPairController.class.getSimpleName();

    private ArManager arManager;

    private EraserPlistData primaryData;
    private EraserPlistData secondaryData;

    public ArPairController(ArManager arManager) {
        this.arManager = arManager;
    }


    public void setData(@NonNull EraserPlistData primaryData, @NonNull EraserPlistData secondaryData) {
        // The old values are captured before the fields change, and both removals come before both
        // loads in the command.
        EraserPlistData oldPrimary = this.primaryData;
        EraserPlistData oldSecondary = this.secondaryData;

        this.primaryData = primaryData;
        this.secondaryData = secondaryData;

        OperationSet operationSet = new OperationSet.Builder()
                .addRemove(oldPrimary)
                .addRemove(oldSecondary)
                .addLoad(primaryData)
                .addLoad(secondaryData)
                .build();

        arManager.applyCommand(operationSet);
    }

}
