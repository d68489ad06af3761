package com.renvozo.library.camera.camera2;

import android.hardware.camera2.params.MeteringRectangle;

/**
 * Size and weight of the focus and metering region that Camera2Impl puts around a touch point.
 */
final class MeteringParams {
    private MeteringParams() {
    }

    /**
     * The region's side as a share of the shorter side of the sensor area.
     */
    static float getAreaRatio() {
        return 0.15f;
    }

    static int getWeight() {
        return MeteringRectangle.METERING_WEIGHT_MAX;
    }
}
