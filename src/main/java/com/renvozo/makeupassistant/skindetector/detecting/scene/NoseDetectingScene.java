/*
 * Configures nose detection with a white preview and capture in blue, polarized, white order, with
 * no report image types. getDetectingLights(WHITE) gives [WHITE, BLUE, POLARIZED], then moves BLUE
 * to the end.
 */
package com.renvozo.makeupassistant.skindetector.detecting.scene;

import com.renvozo.makeupassistant.skindetector.detecting.DetectingLight;

public class NoseDetectingScene extends BaseDetectingScene {

    NoseDetectingScene() {
        mDetectingPreviewLights.add(DetectingLight.WHITE);
        mDetectingLights.add(DetectingLight.BLUE);
        mDetectingLights.add(DetectingLight.POLARIZED);
        mDetectingLights.add(DetectingLight.WHITE);
    }

    @Override
    public DetectingLight getDefaultPreviewLight() {
        return DetectingLight.WHITE;
    }
}
