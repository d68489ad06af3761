/*
 * Holds the current spot-removal data and swaps it in the AR kernel through an ArManager
 * remove-then-load command. Its check flag is toggled directly on the data object.
 */
package com.renvozo.makeupeditor.core.edit.ar;

import android.support.annotation.NonNull;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupeditor.core.edit.ar.command.OperationSet;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ParamCheckLayer;

public class ArRemoveSpotsController {
    private static final String TAG = "Debug_" + ArRemoveSpotsController.class.getSimpleName();

    private ArManager arManager;

    private ParamCheckLayer removeSpotsData;

    public ArRemoveSpotsController(ArManager arManager) {
        this.arManager = arManager;
    }

    public void setRemoveSpotsData(@NonNull ParamCheckLayer plist) {
        // Captured before replacement, so the old object is removed in the same command that loads
        // the new one.
        ParamCheckLayer oldData = removeSpotsData;
        removeSpotsData = plist;

        OperationSet operationSet = new OperationSet
                .Builder()
                .addRemove(oldData)
                .addLoad(plist)
                .build();
        arManager.applyCommand(operationSet);
    }

    public void setMidBrowProtect(boolean isProtect) {
        if (removeSpotsData == null) {
            Debug.e(TAG, "setMidBrowProtect()...mPlistDataRemoveSpots=null");
        } else {
            // The flag is set and applied at once without a manager command; with no data set, the
            // call only logs.
            removeSpotsData.setCheckEnabled(isProtect);
            removeSpotsData.applyParams();
        }
    }
}
