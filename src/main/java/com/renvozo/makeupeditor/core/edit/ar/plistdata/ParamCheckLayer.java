package com.renvozo.makeupeditor.core.edit.ar.plistdata;

import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.dirty.BitFlags;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamCheckControlJNI;

import java.util.ArrayList;

/**
 * Pushes checkEnabled to the check controls fetched for 8457. This happens only after setCheckEnabled has
 * been called at least once.
 */
public class ParamCheckLayer extends ARPlistDataBase {
    private BitFlags dirtyFlags;
    private boolean checkEnabled;

    public ParamCheckLayer() {
        dirtyFlags = new BitFlags();
    }

    @Override
    protected void applyChanges() {
        applyPartIndexes();
    }

    private void applyPartIndexes() {
        // The bit is never cleared, so every applyChanges after the first setCheckEnabled pushes the
        // value again.
        if (dirtyFlags.hasFlag(1)) {
            ArrayList<ARKernelParamCheckControlJNI> checkControlJniList
                    = getCheckControls(8457);
            if (!ListUtils.isEmpty(checkControlJniList)) {
                for (ARKernelParamCheckControlJNI checkControlJNI : checkControlJniList) {
                    checkControlJNI.setCurrentValue(checkEnabled);
                    // dispatch() is called after each setCurrentValue(), per control.
                    checkControlJNI.dispatch();
                }
            }
        }
    }

    public void setCheckEnabled(boolean enabled) {
        this.checkEnabled = enabled;
        dirtyFlags.addFlag(1);
    }
}
