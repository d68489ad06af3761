/*
 * Configures cleanliness detection, using all three lights for preview and capture. The report
 * holds a polarized image and a result image. With no getScorePrompt override, it inherits null.
 */
package com.renvozo.makeupassistant.skindetector.detecting.scene;

import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.skindetector.analysis.DetectorImageType;
import com.renvozo.makeupassistant.skindetector.detecting.DetectingLight;

public class CleanlinessDetectingScene extends BaseDetectingScene {

    CleanlinessDetectingScene() {
        mDetectingPreviewLights.add(DetectingLight.WHITE);
        mDetectingPreviewLights.add(DetectingLight.POLARIZED);
        mDetectingPreviewLights.add(DetectingLight.BLUE);
        // Capture order starts blue, polarized, white. getDetectingLights(WHITE) turns it into
        // [WHITE, BLUE, POLARIZED] and then, because BLUE sits second, into [WHITE, POLARIZED,
        // BLUE].
        mDetectingLights.add(DetectingLight.BLUE);
        mDetectingLights.add(DetectingLight.POLARIZED);
        mDetectingLights.add(DetectingLight.WHITE);
        mReportImageTypes.add(DetectorImageType.CLEANLINESS_POLARIZED);
        mReportImageTypes.add(DetectorImageType.CLEANLINESS_RESULT);
    }

    @Override
    public DetectingLight getDefaultPreviewLight() {
        return DetectingLight.BLUE;
    }

    @Override
    public String[] getLevel() {
        return new String[]{"低", "中", "高"};
    }

    @Override
    public String getScoreQuestion() {
        return ResourceDirs.getString(R.string.skin_detector_score_question_cleanliness);
    }
}
