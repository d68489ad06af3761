/*
 * Reports the selected concrete's real-time alpha, or 70 when no concrete is set.
 */
package com.renvozo.makeupselfie.operating.theme;

import com.renvozo.makeupselfie.camera.category.selection.SelectedMakeup;

public class ThemeAlphaHelper extends SelectedMakeup {

    @Override
    public int getAlpha() {
        return concrete != null ? concrete.getRealTimeAlpha() : 70;
    }
}
