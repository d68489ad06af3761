/*
 * Configures the week scene with only a white preview light, leaving its capture and report lists
 * empty.
 */
package com.renvozo.makeupassistant.skindetector.detecting.scene;

import com.renvozo.makeupassistant.skindetector.detecting.DetectingLight;

public class WeekDetectingScene extends BaseDetectingScene {

    WeekDetectingScene() {
        mDetectingPreviewLights.add(DetectingLight.WHITE);
    }

    @Override
    public DetectingLight getDefaultPreviewLight() {
        return DetectingLight.WHITE;
    }
}
