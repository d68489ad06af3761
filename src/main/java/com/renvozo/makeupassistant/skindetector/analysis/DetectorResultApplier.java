/*
 * Copies finished skin-analysis output from an AnalysisResults into the detector's two shared
 * stores, as scores on SkinDetectorParams and as result bitmaps keyed by DetectorImageType.
 * saveSceneResults is the dispatcher: single-area scans (Spot, SunScreen, Cleanliness, Moist,
 * Sensitivity, BlackHead) write to SkinDetectorSession, while the three-point scans FACE, FOREHEAD
 * and NOSE write to the cheek, forehead or nose params in ThreePointDetectorCache. For those three
 * scans it also calls savePanToneResult, which stores the complexion values for just that area.
 * applyComplexionGrade instead copies one grade and color onto all three areas. Everything is
 * static and writes into singletons, so a later call for the same scene overwrites the values from
 * an earlier one.
 */
package com.renvozo.makeupassistant.skindetector.analysis;

import android.graphics.Bitmap;

import com.renvozo.core.skinmicro.MTSkinResult;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupassistant.skindetector.detecting.scene.DetectingScene;
import com.renvozo.makeupassistant.skindetector.repo.ThreePointDetectorCache;
import com.renvozo.makeupassistant.skindetector.repo.SkinDetectorSession;
import com.renvozo.makeupassistant.skindetector.repo.data.SkinDetectorParams;
import com.renvozo.seine.util.Logger;

import static com.renvozo.makeupassistant.skindetector.analysis.DetectorImageType.*;
import static com.renvozo.makeupassistant.skindetector.analysis.DetectorTaskType.*;

public class DetectorResultApplier {

    /**
     * Reads the grade and the color from the single Complexion_Grade result, using two different
     * score keys on that same result. It then writes the identical pair to forehead, nose and
     * cheek, so all three areas end up with the same Pantone values whichever area was scanned.
     */
    public static void applyComplexionGrade(AnalysisResults results) {
        MTSkinResult result = results.getResult(Complexion_Grade);
        int panTongLevel = result.getIntValueForKey(Complexion_Grade.getScoreKey());
        int panTongColor = result.getIntValueForKey(Complexion_Grade_Color.getScoreKey());
        // 面肤色等级
        ThreePointDetectorCache.getInstance().getParams().getForehead().setSkinComplexion_PantoneLLevel(panTongLevel);
        ThreePointDetectorCache.getInstance().getParams().getForehead().setSkinComplexion_PantoneColorLevel_Average(panTongColor);

        // 鼻肤色等级
        ThreePointDetectorCache.getInstance().getParams().getNose().setSkinComplexion_PantoneLLevel(panTongLevel);
        ThreePointDetectorCache.getInstance().getParams().getNose().setSkinComplexion_PantoneColorLevel_Average(panTongColor);

        // 肤色等级
        ThreePointDetectorCache.getInstance().getParams().getCheek().setSkinComplexion_PantoneLLevel(panTongLevel);
        ThreePointDetectorCache.getInstance().getParams().getCheek().setSkinComplexion_PantoneColorLevel_Average(panTongColor);
    }

    /**
     * All four values come from the one Complexion_Grade result, read under four score keys. Only
     * the params for the given scene's area are written. Any scene other than FACE, FOREHEAD or
     * NOSE is logged and changes nothing.
     */
    public static void savePanToneResult(AnalysisResults results, DetectingScene scene) {
        MTSkinResult mResult = results.getResult(Complexion_Grade);
        int panTongLevel = mResult.getIntValueForKey(Complexion_Grade.getScoreKey());
        int panTongColor = mResult.getIntValueForKey(Complexion_Grade_Color.getScoreKey());
        int panToneLevel = mResult.getIntValueForKey(Complexion_Grade_LIGHT_Level.getScoreKey());
        int panToneScore = mResult.getIntValueForKey(Complexion_Grade_Score.getScoreKey());

        Debug.log("SkinDetectorTag", " savePanToneSkinResult panToneLevel=" + panToneLevel + " panTongLevel=" + panTongLevel + " panTongColor=" + panTongColor
                + " detectingScene=" + scene + " panToneScore=" + panToneScore);

        // FACE scans are stored as the cheek area. The light level is written both as the Pantone
        // L level and as the complexion level.
        if (scene == DetectingScene.FACE) {
            ThreePointDetectorCache.getInstance().getParams().getCheek().setSkinComplexion_PantoneLLevel(panToneLevel);
            ThreePointDetectorCache.getInstance().getParams().getCheek().setSkinComplexion_PantoneColorLevel_Average(panTongColor);

            ThreePointDetectorCache.getInstance().getParams().getCheek().setSkinComplexion_Level(panToneLevel);
            ThreePointDetectorCache.getInstance().getParams().getCheek().setSkinComplexion_Score(panToneScore);

        } else if (scene == DetectingScene.FOREHEAD) {
            ThreePointDetectorCache.getInstance().getParams().getForehead().setSkinComplexion_PantoneLLevel(panToneLevel);
            ThreePointDetectorCache.getInstance().getParams().getForehead().setSkinComplexion_PantoneColorLevel_Average(panTongColor);

            ThreePointDetectorCache.getInstance().getParams().getForehead().setSkinComplexion_Level(panToneLevel);
            ThreePointDetectorCache.getInstance().getParams().getForehead().setSkinComplexion_Score(panToneScore);

        } else if (scene == DetectingScene.NOSE) {

            // Nose gets the same four fields as the other areas; only the order of the setter
            // calls differs.
            ThreePointDetectorCache.getInstance().getParams().getNose().setSkinComplexion_Level(panToneLevel);
            ThreePointDetectorCache.getInstance().getParams().getNose().setSkinComplexion_PantoneLLevel(panToneLevel);
            ThreePointDetectorCache.getInstance().getParams().getNose().setSkinComplexion_PantoneColorLevel_Average(panTongColor);

            ThreePointDetectorCache.getInstance().getParams().getNose().setSkinComplexion_Score(panToneScore);

        }
    }

    /**
     * Each case fetches the MTSkinResults it needs by task type and renders each bitmap at
     * SkinAnalyzer.width by SkinAnalyzer.height. It files the bitmap under an image-type key and
     * stores the integer scores. Every task type a case reads must therefore have a result in
     * results. Scenes without a case fall to default and store nothing.
     */
    public static void saveSceneResults(DetectingScene scene, AnalysisResults results) {
        Bitmap bitmap;
        int score;
        MTSkinResult mResult;
        // All cases share one switch scope, so locals declared in an earlier case stay visible in
        // later ones but are not assigned there. FOREHEAD reassigns mResultPores, mResultSkinCell,
        // milliOilPoint and mResultOilNew2, which are declared under FACE. NOSE reuses score_Water
        // from Cleanliness and score_oil from Moist. Putting braces around those cases or moving
        // them would stop the later cases compiling.
        switch (scene) {
            case Spot:// 色斑
                mResult = results.getResult(Pigment_PL);
                MTSkinResult mResultWL = results.getResult(Pigment_WL);
                MTSkinResult mResultSkinLevel = results.getResult(Complexion_Grade);
                // 棕色色斑
                bitmap = mResult.getBitmapForType(Pigment_PL.getTaskType(), SkinAnalyzer.width, SkinAnalyzer.height);
                SkinDetectorSession.getInstance().putBitmap(SPOT_RESULT, bitmap);
                // 白色斑
                bitmap = mResultWL.getBitmapForType(Pigment_WL.getTaskType(), SkinAnalyzer.width, SkinAnalyzer.height);
                SkinDetectorSession.getInstance().putBitmap(SPOT_WHITE_RESULT, bitmap);

                // 取值
                int score_WL = mResultWL.getIntValueForKey(Pigment_WL.getScoreKey());
                int score_PL = mResult.getIntValueForKey(Pigment_PL.getScoreKey());

                score = mResultSkinLevel.getIntValueForKey(Complexion_Grade.getScoreKey());
                int color = mResultSkinLevel.getIntValueForKey(Complexion_Grade_Color.getScoreKey());
                int LLevel = mResultSkinLevel.getIntValueForKey(Complexion_Grade_LIGHT_Level.getScoreKey());
                // 赋值
                SkinDetectorSession.getInstance().getParams().setSkinComplexion_PantoneLLevel(LLevel);
                SkinDetectorSession.getInstance().getParams().setSkinComplexion_PantoneColorLevel_Average(color);

                SkinDetectorSession.getInstance().getParams().setPigmentationPL_Score(score_PL);
                SkinDetectorSession.getInstance().getParams().setPigmentationWL_Score(score_WL);
                break;
            // Apart from the sunscreen score and bitmap, this case reads the Complexion_Grade
            // result and stores its light level and color, just as Spot does.
            case SunScreen:// 防晒
                mResult = results.getResult(SunScreen_Value);
                MTSkinResult mResultSkinLevel2 = results.getResult(Complexion_Grade);
                // 取值
                bitmap = mResult.getBitmapForType(SunScreen_Value.getTaskType(), SkinAnalyzer.width, SkinAnalyzer.height);
                SkinDetectorSession.getInstance().putBitmap(SUNSCREEN_RESULT, bitmap);
                // 取值
                score = mResult.getIntValueForKey(SunScreen_Value.getScoreKey());
                int score_temp = mResultSkinLevel2.getIntValueForKey(Complexion_Grade.getScoreKey());
                int color1 = mResultSkinLevel2.getIntValueForKey(Complexion_Grade_Color.getScoreKey());
                int LLevel1 = mResultSkinLevel2.getIntValueForKey(Complexion_Grade_LIGHT_Level.getScoreKey());
                // 赋值
                SkinDetectorSession.getInstance().getParams().setSunscreen_Score(score);
                SkinDetectorSession.getInstance().getParams().setSkinComplexion_PantoneLLevel(LLevel1);
                SkinDetectorSession.getInstance().getParams().setSkinComplexion_PantoneColorLevel_Average(color1);
                break;
            case Cleanliness:// 洁净
                // Cleanliness reads four results: Residue_MakeUp, Residue_Fiber, Oli and
                // SunScreen_Value. Only the makeup-residue bitmap is kept.
                mResult = results.getResult(Residue_MakeUp);
                MTSkinResult mResultResidue_Fiber = results.getResult(Residue_Fiber);
                MTSkinResult mResultOili = results.getResult(Oli);
                // 取值
                bitmap = mResult.getBitmapForType(Residue_MakeUp.getTaskType(), SkinAnalyzer.width, SkinAnalyzer.height);
                SkinDetectorSession.getInstance().putBitmap(CLEANLINESS_RESULT, bitmap);

                int score_Makeup_Residue = mResult.getIntValueForKey(Residue_MakeUp.getScoreKey());
                int score_Residue_Fiber = mResultResidue_Fiber.getIntValueForKey(Residue_Fiber.getScoreKey());
                int score_Water = mResultOili.getIntValueForKey(Oli.getScoreKey());
                int score_Oli = mResultOili.getIntValueForKey(Water.getScoreKey());
                // The cleanliness scan also needs a SunScreen_Value result, and it overwrites any
                // sunscreen score a prior SunScreen scan left in the session.
                int sunScreen_score_temp = results.getResult(SunScreen_Value).getIntValueForKey(SunScreen_Value.getScoreKey());
                SkinDetectorSession.getInstance().getParams().setSunscreen_Score(sunScreen_score_temp);
                Logger.log("SkinDetectorTag", " sunScreen_score_temp=" + sunScreen_score_temp);
                // 赋值
                SkinDetectorSession.getInstance().getParams().setMakeup_Residue_Score(score_Makeup_Residue);
                SkinDetectorSession.getInstance().getParams().setResidue_Score(score_Residue_Fiber);
                SkinDetectorSession.getInstance().getParams().setOil_Score(score_Water);
                SkinDetectorSession.getInstance().getParams().setWater_Score(score_Oli);
                break;
            // The water score comes from the Water result, while both the bitmap and the oil score
            // come from Oil_New.
            case Moist:// 水油
                mResult = results.getResult(Water);

                MTSkinResult mResultOilNew = results.getResult(Oil_New);

                bitmap = mResultOilNew.getBitmapForType(Oil_New.getTaskType(), SkinAnalyzer.width, SkinAnalyzer.height);
                SkinDetectorSession.getInstance().putBitmap(MOIST_RESULT, bitmap);
                // 取值

                int score_water = mResult.getIntValueForKey(Water.getScoreKey());
                int score_oil = mResultOilNew.getIntValueForKey(Oil_New.getScoreKey());

                // 赋值
                SkinDetectorSession.getInstance().getParams().setOil_Score(score_oil);
                SkinDetectorSession.getInstance().getParams().setWater_Score(score_water);
                break;
            // FACE stores four bitmaps under FACE_* keys in ThreePointDetectorCache: sensitivity,
            // pores, skin cell and oil. It then sets five scores on the cheek params.
            case FACE:
                mResult = results.getResult(Sensitive);// 敏感
                MTSkinResult mResultPores = results.getResult(Pores);// 毛孔
                MTSkinResult mResultSkinCell = results.getResult(SkinCell);// 角质层
                MTSkinResult milliOilPoint = results.getResult(Oli);// 仪器水分
                MTSkinResult mResultOilNew2 = results.getResult(Oil_New); // 算法油

                bitmap = mResult.getBitmapForType(Sensitive.getTaskType(), SkinAnalyzer.width, SkinAnalyzer.height);
                ThreePointDetectorCache.getInstance().putBitmap(FACE_SENSITIVE, bitmap);

                bitmap = mResultPores.getBitmapForType(Pores.getTaskType(), SkinAnalyzer.width, SkinAnalyzer.height);
                ThreePointDetectorCache.getInstance().putBitmap(FACE_PORES, bitmap);

                bitmap = mResultSkinCell.getBitmapForType(SkinCell.getTaskType(), SkinAnalyzer.width, SkinAnalyzer.height);
                ThreePointDetectorCache.getInstance().putBitmap(FACE_SKINCELL, bitmap);

                bitmap = mResultOilNew2.getBitmapForType(Oil_New.getTaskType(), SkinAnalyzer.width, SkinAnalyzer.height);
                ThreePointDetectorCache.getInstance().putBitmap(FACE_OIL, bitmap);

                int score_Sensitive = mResult.getIntValueForKey(Sensitive.getScoreKey());
                int score_Pores = mResultPores.getIntValueForKey(Pores.getScoreKey());
                int score_SkinCell = mResultSkinCell.getIntValueForKey(SkinCell.getScoreKey());
                int score_Oil_New = mResultOilNew2.getIntValueForKey(Oil_New.getScoreKey());
                int score_Water_new = milliOilPoint.getIntValueForKey(Water.getScoreKey());

                // The cheek's complexion fields are filled through savePanToneResult, which reads
                // the Complexion_Grade result from this same results object.
                savePanToneResult(results, DetectingScene.FACE);

                SkinDetectorParams cheekScores = ThreePointDetectorCache.getInstance().getParams().getCheek();
                cheekScores.setSensitivity_Score(score_Sensitive);
                cheekScores.setPore_Score(score_Pores);
                cheekScores.setSkinCell_Score(score_SkinCell);
                cheekScores.setOil_Score(score_Oil_New);
                cheekScores.setWater_Score(score_Water_new);
                break;

            // FOREHEAD mirrors FACE step for step. Only the FOREHEAD_* image keys and the forehead
            // params differ.
            case FOREHEAD:

                mResult = results.getResult(Sensitive);// 敏感
                mResultPores = results.getResult(Pores);// 毛孔
                mResultSkinCell = results.getResult(SkinCell);// 角质层

                milliOilPoint = results.getResult(Oli);// 仪器水分
                mResultOilNew2 = results.getResult(Oil_New); // 算法油

                bitmap = mResult.getBitmapForType(Sensitive.getTaskType(), SkinAnalyzer.width, SkinAnalyzer.height);
                ThreePointDetectorCache.getInstance().putBitmap(FOREHEAD_SENSITIVE, bitmap);

                bitmap = mResultPores.getBitmapForType(Pores.getTaskType(), SkinAnalyzer.width, SkinAnalyzer.height);
                ThreePointDetectorCache.getInstance().putBitmap(FOREHEAD_PORES, bitmap);

                bitmap = mResultSkinCell.getBitmapForType(SkinCell.getTaskType(), SkinAnalyzer.width, SkinAnalyzer.height);
                ThreePointDetectorCache.getInstance().putBitmap(FOREHEAD_SKINCELL, bitmap);

                bitmap = mResultOilNew2.getBitmapForType(Oil_New.getTaskType(), SkinAnalyzer.width, SkinAnalyzer.height);
                ThreePointDetectorCache.getInstance().putBitmap(FOREHEAD_OIL, bitmap);

                score_Sensitive = mResult.getIntValueForKey(Sensitive.getScoreKey());
                score_Pores = mResultPores.getIntValueForKey(Pores.getScoreKey());
                score_SkinCell = mResultSkinCell.getIntValueForKey(SkinCell.getScoreKey());
                score_Oil_New = mResultOilNew2.getIntValueForKey(Oil_New.getScoreKey());
                score_Water_new = milliOilPoint.getIntValueForKey(Water.getScoreKey());

                savePanToneResult(results, DetectingScene.FOREHEAD);

                SkinDetectorParams foreheadScores = ThreePointDetectorCache.getInstance().getParams().getForehead();
                foreheadScores.setSensitivity_Score(score_Sensitive);
                foreheadScores.setPore_Score(score_Pores);
                foreheadScores.setSkinCell_Score(score_SkinCell);
                foreheadScores.setOil_Score(score_Oil_New);
                foreheadScores.setWater_Score(score_Water_new);
                break;

            // The nose area has no pores or skin-cell result. It stores blackheads instead, plus
            // the sensitivity and oil bitmaps under NOSE_* keys.
            case NOSE:
                mResult = results.getResult(Sensitive);// 敏感
                MTSkinResult mResultBlackHeads = results.getResult(BlackHeads);// 黑头

                milliOilPoint = results.getResult(Oli);// 仪器水分
                MTSkinResult mResultNoseOilNew = results.getResult(Oil_New); // 算法油

                bitmap = mResult.getBitmapForType(Sensitive.getTaskType(),
                        SkinAnalyzer.width, SkinAnalyzer.height);
                ThreePointDetectorCache.getInstance().putBitmap(NOSE_SENSITIVE, bitmap);

                bitmap = mResultBlackHeads.getBitmapForType(BlackHeads.getTaskType(), SkinAnalyzer.width, SkinAnalyzer.height);
                ThreePointDetectorCache.getInstance().putBitmap(NOSE_BLACKHEAD, bitmap);

                bitmap = mResultNoseOilNew.getBitmapForType(Oil_New.getTaskType(), SkinAnalyzer.width, SkinAnalyzer.height);
                ThreePointDetectorCache.getInstance().putBitmap(NOSE_OIL, bitmap);

                int score_sensative = mResult.getIntValueForKey(Sensitive.getScoreKey());
                int score_BlackHeads = mResultBlackHeads.getIntValueForKey(BlackHeads.getScoreKey());
                // Both blackhead scores come from the one BlackHeads result, read under the
                // BlackHeads and BlackHeadsRed score keys.
                int score_BlackHeads_Red = mResultBlackHeads.getIntValueForKey(BlackHeadsRed.getScoreKey());

                score_Water = milliOilPoint.getIntValueForKey(Water.getScoreKey());
                score_oil = mResultNoseOilNew.getIntValueForKey(Oil_New.getScoreKey());

                savePanToneResult(results, DetectingScene.NOSE);

                SkinDetectorParams noseScores = ThreePointDetectorCache.getInstance().getParams().getNose();
                noseScores.setSensitivity_Score(score_sensative);
                noseScores.setBlackhead_Score(score_BlackHeads);
                noseScores.setBlackhead_Red_Score(score_BlackHeads_Red);
                noseScores.setOil_Score(score_oil);
                noseScores.setWater_Score(score_Water);
                break;
            // This case needs only the Sensitive result: one bitmap and one score, both stored in
            // the session.
            case Sensitivity:
                mResult = results.getResult(Sensitive);// 敏感
                bitmap = mResult.getBitmapForType(Sensitive.getTaskType(), SkinAnalyzer.width, SkinAnalyzer.height);
                SkinDetectorSession.getInstance().putBitmap(SENSITIVITY_RESULT, bitmap);
                score = mResult.getIntValueForKey(Sensitive.getScoreKey());
                SkinDetectorSession.getInstance().getParams().setSensitivity_Score(score);
                break;
            case BlackHead:// 黑头
                mResult = results.getResult(BlackHeads);
                // 取值
                bitmap = mResult.getBitmapForType(BlackHeads.getTaskType(), SkinAnalyzer.width, SkinAnalyzer.height);
                SkinDetectorSession.getInstance().putBitmap(BLACKHEAD_RESULT, bitmap);
                // 取值
                score = mResult.getIntValueForKey(BlackHeads.getScoreKey());
                // 赋值
                SkinDetectorSession.getInstance().getParams().setBlackhead_Score(score);

                // score is reused here. Each value is stored right after it is read, so the first
                // blackhead score is already saved before it is overwritten.
                score = mResult.getIntValueForKey(BlackHeadsRed.getScoreKey());
                SkinDetectorSession.getInstance().getParams().setBlackhead_Red_Score(score);

                break;
            default:
                break;
        }
    }

}
