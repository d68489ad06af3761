/*
 * Looks up a makeup part color's data by name from the ARKernelManager singleton. parse must
 * succeed before any getter, or the getters throw RuntimeException. isVisible reports the inverse
 * of the hidden flag.
 */
package com.renvozo.makeupeditor.core.edit.ar.plistdata.extra;

import android.support.annotation.NonNull;

import com.renvozo.makeupeditor.core.edit.ar.kernel.ARKernelManager;
import com.renvozo.mtlab.arkernelinterface.core.ParseData.ARKernelMakeupPartColorData;

public class MakeupPartColor {
    private String colorName;
    private ARKernelMakeupPartColorData colorData;

    private void ensureParsed() {
        if (colorData == null) {
            throw new RuntimeException("method[parse] never invoked");
        }
    }

    public int getIndex() {
        ensureParsed();
        return colorData.getIndex();
    }

    public void parse(@NonNull String colorName) {
        // Once data is stored, later calls are ignored, even with another name. If the manager
        // returns null, colorData stays null, so the getters keep throwing and the next parse
        // tries again.
        if (colorData == null) {
            this.colorName = colorName;

            ARKernelManager arKernelManager = ARKernelManager.getInstance();
            colorData = arKernelManager.getMakeupPartColorData(this.colorName);
        }
    }

    public float[] getValues() {
        ensureParsed();
        return colorData.getColorValues();
    }

    public float getIntensity() {
        ensureParsed();
        return colorData.getIntensity();
    }

    public boolean isVisible() {
        ensureParsed();
        return !colorData.isHidden();
    }
}
