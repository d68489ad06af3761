/*
 * Configures sunscreen detection, using all three lights for preview and capture. The report holds
 * a blue-light image and a result image. Blue is the default preview, and the scene has its own
 * prompt and question texts.
 */
package com.renvozo.makeupassistant.skindetector.detecting.scene;

import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.skindetector.analysis.DetectorImageType;
import com.renvozo.makeupassistant.skindetector.detecting.DetectingLight;

public class SunScreenDetectingScene extends BaseDetectingScene {

    SunScreenDetectingScene() {
        mDetectingPreviewLights.add(DetectingLight.WHITE);
        mDetectingPreviewLights.add(DetectingLight.POLARIZED);
        mDetectingPreviewLights.add(DetectingLight.BLUE);
        // With BLUE as the first light the list stays [BLUE, POLARIZED, WHITE]. Blue already leads
        // and white is third, not second, so nothing moves.
        mDetectingLights.add(DetectingLight.BLUE);
        mDetectingLights.add(DetectingLight.POLARIZED);
        mDetectingLights.add(DetectingLight.WHITE);
        mReportImageTypes.add(DetectorImageType.SUNSCREEN_BLUE);
        mReportImageTypes.add(DetectorImageType.SUNSCREEN_RESULT);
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
    public String getScorePrompt() {
        return ResourceDirs.getString(R.string.skin_detector_score_prompt_sunscreen);
    }

    @Override
    public String getScoreQuestion() {
        return ResourceDirs.getString(R.string.skin_detector_score_question_sunscreen);
    }
}
