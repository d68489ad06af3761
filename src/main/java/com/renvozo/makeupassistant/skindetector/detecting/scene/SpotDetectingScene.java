/*
 * Configures spot detection with white and polarized lights for preview and capture. The report
 * holds four images: a polarized image and its result, then a white image and its result.
 * Polarized is the default preview, although white comes first in the capture list.
 */
package com.renvozo.makeupassistant.skindetector.detecting.scene;

import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.skindetector.analysis.DetectorImageType;
import com.renvozo.makeupassistant.skindetector.detecting.DetectingLight;

public class SpotDetectingScene extends BaseDetectingScene {

    SpotDetectingScene() {
        mDetectingPreviewLights.add(DetectingLight.WHITE);
        mDetectingPreviewLights.add(DetectingLight.POLARIZED);
        // getDetectingLights(POLARIZED) moves polarized to the front and then moves WHITE back
        // ahead of it, so the order stays [WHITE, POLARIZED].
        mDetectingLights.add(DetectingLight.WHITE);
        mDetectingLights.add(DetectingLight.POLARIZED);
        mReportImageTypes.add(DetectorImageType.SPOT_POLARIZED);
        mReportImageTypes.add(DetectorImageType.SPOT_RESULT);
        mReportImageTypes.add(DetectorImageType.SPOT_WHITE);
        mReportImageTypes.add(DetectorImageType.SPOT_WHITE_RESULT);
    }

    @Override
    public DetectingLight getDefaultPreviewLight() {
        return DetectingLight.POLARIZED;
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
