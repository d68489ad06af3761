/*
 * Configures moisture detection with white and polarized lights for preview and capture. The
 * report holds a white-light image and a result image. White is the default preview, the levels
 * are three severity labels, and the score question shares the spot scene's string resource.
 */
package com.renvozo.makeupassistant.skindetector.detecting.scene;

import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.skindetector.analysis.DetectorImageType;
import com.renvozo.makeupassistant.skindetector.detecting.DetectingLight;

public class MoistDetectingScene extends BaseDetectingScene {

    MoistDetectingScene() {
        mDetectingPreviewLights.add(DetectingLight.WHITE);
        mDetectingPreviewLights.add(DetectingLight.POLARIZED);
        // getDetectingLights(POLARIZED) first gives [POLARIZED, WHITE], then moves WHITE back
        // ahead, ending as [WHITE, POLARIZED].
        mDetectingLights.add(DetectingLight.WHITE);
        mDetectingLights.add(DetectingLight.POLARIZED);
        mReportImageTypes.add(DetectorImageType.MOIST_WHITE);
        mReportImageTypes.add(DetectorImageType.MOIST_RESULT);
    }

    @Override
    public DetectingLight getDefaultPreviewLight() {
        return DetectingLight.WHITE;
    }

    @Override
    public String[] getLevel() {
        return new String[]{"轻度", "中度", "重度"};
    }

    @Override
    public String getScoreQuestion() {
        return ResourceDirs.getString(R.string.skin_detector_score_question_spot);
    }
}
