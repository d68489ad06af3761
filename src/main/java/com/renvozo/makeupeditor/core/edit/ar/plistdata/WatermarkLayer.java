/*
 * Reads watermark info from the first static part control when the native plist data object is
 * created, and exposes it as an ARWatermark. createPlistDataJni lets the superclass build the
 * object, then scans its part controls. It converts the first
 * ARKernelStaticPartControlInterfaceJNI's WaterMarkInfo with toWatermark and caches the result for
 * getWatermark.
 */
package com.renvozo.makeupeditor.core.edit.ar.plistdata;

import android.graphics.Rect;
import android.support.annotation.Nullable;

import com.renvozo.makeupeditor.core.edit.ar.plistdata.extra.ARWatermark;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelStaticPartControlInterfaceJNI;

public class WatermarkLayer extends PartPlistData {
    /**
     * Stays null until a static control is found. If a later createPlistDataJni finds no static
     * control, the earlier value is kept rather than cleared.
     */
    private ARWatermark watermark;

    private ARWatermark toWatermark(ARKernelStaticPartControlInterfaceJNI.WaterMarkInfo waterMarkInfo) {
        ARWatermark watermark = null;
        // Null info gives a null watermark, which getWatermark then returns.
        if (waterMarkInfo != null) {
            watermark = new ARWatermark();
            // Any native location not listed below, including a left-bottom one, falls back to
            // ALIGN_LEFT_BOTTOM.
            ARWatermark.Location location = ARWatermark.Location.ALIGN_LEFT_BOTTOM;
            switch (waterMarkInfo.location) {
                case WaterMark_ALIGN_LEFT_TOP:
                    location = ARWatermark.Location.ALIGN_LEFT_TOP;
                    break;
                case WaterMark_ALIGN_RIGHT_TOP:
                    location = ARWatermark.Location.ALIGN_RIGHT_TOP;
                    break;
                case WaterMark_ALIGN_RIGHT_BOTTOM:
                    location = ARWatermark.Location.ALIGN_RIGHT_BOTTOM;
                    break;
                case WaterMark_ALIGN_MIDDLE_TOP:
                    location = ARWatermark.Location.ALIGN_MIDDLE_TOP;
                    break;
                case WaterMark_ALIGN_MIDDLE_BOTTOM:
                    location = ARWatermark.Location.ALIGN_MIDDLE_BOTTOM;
                    break;
            }
            watermark.setLocation(location);
            // Each float edge is cast to int, which truncates toward zero, so 10.7 becomes 10 and
            // -0.5 becomes 0.
            watermark.setRect(new Rect((int) waterMarkInfo.rectangle.left,
                    (int) waterMarkInfo.rectangle.top, (int) waterMarkInfo.rectangle.right, (int) waterMarkInfo.rectangle.bottom));
            watermark.setPath(waterMarkInfo.path);
        }
        return watermark;
    }

    @Override
    protected ARKernelPlistDataInterfaceJNI createPlistDataJni() {
        ARKernelPlistDataInterfaceJNI jni = super.createPlistDataJni();
        ARKernelPartControlInterfaceJNI[] partControlJnis = jni.getPartControls();
        if (partControlJnis != null) {
            for (ARKernelPartControlInterfaceJNI partControlJNI : partControlJnis) {
                // The scan stops at the first static control even if its info is null, leaving a
                // null watermark; later static controls are not checked.
                if (partControlJNI instanceof ARKernelStaticPartControlInterfaceJNI) {
                    watermark = toWatermark(((ARKernelStaticPartControlInterfaceJNI) partControlJNI).getWaterMarkInfo());
                    break;
                }
            }
        }
        return jni;
    }

    @Nullable
    public ARWatermark getWatermark() {
        return watermark;
    }
}
