/*
 * Configures full-face detection: white preview only, capture under polarized then white light,
 * and no report image types. getDetectingLights(WHITE) yields [WHITE, POLARIZED].
 */
package com.renvozo.makeupassistant.skindetector.detecting.scene;

import com.renvozo.makeupassistant.skindetector.detecting.DetectingLight;

public class FaceDetectingScene extends BaseDetectingScene {

    FaceDetectingScene() {
        mDetectingPreviewLights.add(DetectingLight.WHITE);
        mDetectingLights.add(DetectingLight.POLARIZED);
        mDetectingLights.add(DetectingLight.WHITE);
    }

    @Override
    public DetectingLight getDefaultPreviewLight() {
        return DetectingLight.WHITE;
    }
}
