/*
 * Handles FlaggedPartLayer layers that have a global part. The first such layer after a reset gets
 * flag 1 enabled; each later one gets it disabled. Each change is applied at once through
 * applyParams. Other layers are ignored and don't use up the toggle, and release does nothing.
 */
package com.renvozo.makeupeditor.core.edit.ar.plistdata.listener;

import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.FlaggedPartLayer;

public class ToggleLayerHandler implements ToggleCallback {
    private boolean toggled;

    @Override
    public void reset() {
        toggled = false;
    }

    @Override
    public void handle(ARPlistDataBase plistDataBase) {
        if (plistDataBase instanceof FlaggedPartLayer) {
            FlaggedPartLayer flaggedPartLayer = (FlaggedPartLayer) plistDataBase;
            if (flaggedPartLayer.hasGlobalPart()) {
                if (toggled) {
                    flaggedPartLayer.setEnabledFlag1(false);
                    flaggedPartLayer.applyParams();
                } else {
                    // Setting this before the first layer is handled means only that layer gets
                    // true until reset runs again.
                    toggled = true;
                    flaggedPartLayer.setEnabledFlag1(true);
                    flaggedPartLayer.applyParams();
                }
            }
        }
    }

    @Override
    public void release() {

    }
}
