/*
 * Adds the notch height to the camera layout's top margin when the preview is 1:1 and removes it
 * when the ratio changes. marginApplied records whether the extra margin is present, so repeated
 * calls with the same ratio do not add it twice. One instance should be used for each layout,
 * because the flag belongs to the instance.
 */
package com.renvozo.makeupcamera.util;

import android.content.Context;
import android.view.ViewGroup;

import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.makeupcore.util.NotchUtils;

/**
 * 预览适配全面屏
 */

public class PreviewMarginAdjuster {

    private boolean marginApplied = false;


    public void adjustTopMargin(MTCameraLayout layout, CamProperty.PreviewRatio ratio , Context context){
        int topMarginAdjust = NotchUtils.getNotchHeight(context);
        // With no notch (height zero or less) nothing changes, not even removing a margin added
        // earlier.
        if (topMarginAdjust <= 0) {
            return;
        }
        if (ratio == CamProperty.PreviewRatio._1_1) {
            if (!marginApplied) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
                // For example, a top margin of 180 with an 80-pixel notch becomes 260, and
                // switching back to a non-square ratio gives 180 again. The notch height is read
                // again on each call.
                p.topMargin = p.topMargin + topMarginAdjust;
                layout.setLayoutParams(p);
                marginApplied = true;
            }
        } else {
            if (marginApplied) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
                p.topMargin = p.topMargin - topMarginAdjust;
                layout.setLayoutParams(p);
                marginApplied = false;
            }
        }

    }
}
