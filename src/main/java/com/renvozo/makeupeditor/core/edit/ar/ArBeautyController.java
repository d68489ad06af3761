/*
 * Holds the one beauty data set that is currently loaded in the AR kernel and forwards strength
 * changes to it. Swapping the data goes through ArManager as a single remove-then-load command.
 * Strength changes are written straight to the data object with applyParams and do not go through
 * the manager.
 */
package com.renvozo.makeupeditor.core.edit.ar;

import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupeditor.core.edit.ar.command.OperationSet;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.BeautyPlistData;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.subtype.ARBeautyPart;

public class ArBeautyController {
    private static final String TAG = "Debug_" + ArBeautyController.class.getSimpleName();

    private ArManager arManager;

    /**
     * Null until setBeautyData runs; while it is null, both adjust methods only log an error and
     * change nothing.
     */
    private BeautyPlistData beautyData;

    public ArBeautyController(ArManager arManager) {
        this.arManager = arManager;
    }

    /**
     * 变形强度
     *
     * @param strength 强度
     */
    public void adjustAlpha(@FloatRange(from = 0f, to = 1f) final float strength) {
        if (beautyData == null) {
            Debug.e(TAG, "adjustAlpha()...mPlistDataBeauty=null");
        } else {
            beautyData.setStrength(strength);
            beautyData.applyParams();
        }
    }

    public void setBeautyData(@NonNull BeautyPlistData plist) {
        // The previous data is read before the field is overwritten, so the command can remove it
        // ahead of loading the new one.
        BeautyPlistData oldData = beautyData;
        beautyData = plist;

        OperationSet operation = new OperationSet
                .Builder()
                .addRemove(oldData)
                .addLoad(plist)
                .build();
        arManager.applyCommand(operation);
    }

    /**
     * 调整单个部位的强度
     */
    public void adjustPartAlpha(@NonNull ARBeautyPart which, @FloatRange(from = 0f, to = 1f) final float strength) {
        if (beautyData == null) {
            Debug.e(TAG, "adjustPartAlpha()...mPlistDataBeauty=null");
        } else {
            beautyData.setPartSlide(which, strength);
            beautyData.applyParams();
        }
    }
}
