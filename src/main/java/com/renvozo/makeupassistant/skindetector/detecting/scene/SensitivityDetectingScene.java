/*
 * Configures sensitivity detection with white and polarized lights for preview and capture. The
 * report holds a polarized image and a result image, and polarized is the default preview.
 */
package com.renvozo.makeupassistant.skindetector.detecting.scene;

import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.skindetector.analysis.DetectorImageType;
import com.renvozo.makeupassistant.skindetector.detecting.DetectingLight;

public class SensitivityDetectingScene extends BaseDetectingScene {

    SensitivityDetectingScene() {
        mDetectingPreviewLights.add(DetectingLight.WHITE);
        mDetectingPreviewLights.add(DetectingLight.POLARIZED);
        mDetectingLights.add(DetectingLight.WHITE);
        mDetectingLights.add(DetectingLight.POLARIZED);
        mReportImageTypes.add(DetectorImageType.SENSITIVITY_POLARIZED);
        mReportImageTypes.add(DetectorImageType.SENSITIVITY_RESULT);
    }

    @Override
    public DetectingLight getDefaultPreviewLight() {
        return DetectingLight.POLARIZED;
    }

    @Override
    public String[] getLevel() {
        // The labels run from severe through mild to normal, the reverse of the mild-to-severe
        // order the blackhead, moist and spot scenes use.
        return new String[]{"严重", "轻微", "正常"};
    }

    @Override
    public String getScoreQuestion() {
        return ResourceDirs.getString(R.string.skin_detector_score_question_spot);
    }
}
