/*
 * Configures blackhead detection with three preview lights and capture under polarized then blue
 * light. The report has three images, ending with a result image. Blue is the default preview, and
 * the levels, prompt and question come from this class.
 */
package com.renvozo.makeupassistant.skindetector.detecting.scene;

import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.skindetector.analysis.DetectorImageType;
import com.renvozo.makeupassistant.skindetector.detecting.DetectingLight;

public class BlackHeadDetectingScene extends BaseDetectingScene {

    BlackHeadDetectingScene() {
        mDetectingPreviewLights.add(DetectingLight.WHITE);
        mDetectingPreviewLights.add(DetectingLight.POLARIZED);
        mDetectingPreviewLights.add(DetectingLight.BLUE);
        // WHITE is not a capture light here, so getDetectingLights(WHITE) finds no match and
        // returns [POLARIZED, BLUE] unchanged. getDetectingLights(BLUE) gives [BLUE, POLARIZED].
        mDetectingLights.add(DetectingLight.POLARIZED);
        mDetectingLights.add(DetectingLight.BLUE);
        mReportImageTypes.add(DetectorImageType.BLACKHEAD_POLARIZED);
        mReportImageTypes.add(DetectorImageType.BLACKHEAD_BLUE);
        mReportImageTypes.add(DetectorImageType.BLACKHEAD_RESULT);
    }

    @Override
    public DetectingLight getDefaultPreviewLight() {
        return DetectingLight.BLUE;
    }

    @Override
    public String[] getLevel() {
        return new String[]{"轻度", "中度", "重度"};
    }

    @Override
    public String getScorePrompt() {
        return ResourceDirs.getString(R.string.skin_detector_score_prompt_blackhead);
    }

    @Override
    public String getScoreQuestion() {
        return ResourceDirs.getString(R.string.skin_detector_score_question_blackhead);
    }
}
