/*
 * Runs the native skin analysis tasks for one detection scene and collects their outputs into an
 * AnalysisResults. analyzeScene is the entry point: it may first save the session photos, then
 * hands off to one private analyzer. That analyzer runs its tasks in a fixed order through
 * SkinAnalyzer and MTSkinMicro and returns at the first failure; only after every step succeeds
 * does it mark the results ready and store each result under its task type. Whole-face scenes read
 * bitmaps from SkinDetectorSession, and the forehead, nose and cheek scenes read from
 * ThreePointDetectorCache. Water and oil steps also pull per-scene samples from WaterOilRecorder.
 */
package com.renvozo.makeupassistant.skindetector.analysis;

import android.graphics.Bitmap;

import com.renvozo.core.skinmicro.MTSkinMicro;
import com.renvozo.core.skinmicro.MTSkinResult;
import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.makeupassistant.analysis.DateFormatUtils;
import com.renvozo.makeupassistant.skindetector.detecting.scene.DetectingScene;
import com.renvozo.makeupassistant.skindetector.repo.SkinDetectorSession;
import com.renvozo.makeupassistant.skindetector.repo.ThreePointDetectorCache;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPaths;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.seine.util.Logger;

/**
 * Holds only static methods and has no fields. Each call builds its own SkinAnalyzer, MTSkinMicro
 * and MTSkinResult objects, so this class keeps no state between scenes.
 */
public class SkinSceneAnalyzer {
    // Attaches the recorded water and voltage samples to the result and logs them.
    private static MTSkinResult recordSkinValues(MTSkinResult skinResult, int[] timeValues, int[] voltageValues) {
        // If either array is missing, the result gets no sample keys at all, and the oil task
        // later runs on that bare result. The two arrays are not checked for equal length, and
        // DataLength is taken from the voltage array only.
        if (timeValues == null || voltageValues == null) {
            return skinResult;
        }
        skinResult.setIntArrayValueForKey("VolData", voltageValues);
        skinResult.setIntArrayValueForKey("WaterData", timeValues);
        skinResult.setIntValueForKey("DataLength", voltageValues.length);
        // A comma follows each value, so [3, 5] logs as "3,5," with a trailing comma. An empty
        // array logs nothing after the label.
        StringBuilder sb1 = new StringBuilder();
        for (int time : timeValues) {
            sb1.append(time).append(",");
        }
        Logger.log("SkinDetectorTag", "timeValues:" + sb1.toString());
        StringBuilder sb = new StringBuilder();
        for (int voltage : voltageValues) {
            sb.append(voltage).append(",");
        }
        Logger.log("SkinDetectorTag", "volValues:" + sb.toString());
        return skinResult;
    }

    /**
     * Grades complexion from the mean colour of the three cached regions: forehead, nose and
     * cheek. getImageValue reduces each region's white and polarized pair to an RGB triple. If any
     * region yields null, the method returns at once with an empty, not-ready result and skips the
     * later regions. Otherwise each channel sum is divided by 3: red values 180, 170 and 190 sum
     * to 540 and give 180. Ready is set only when the grading task itself succeeds.
     */
    public static AnalysisResults detectComplexion() {
        Logger.log("SkinDetectorTag", "----开始潘通色检测---");
        AnalysisResults analysisResults = new AnalysisResults();
        MTSkinResult result = new MTSkinResult();
        float redSum = 0;
        // The timer is reset before each region, so each log line shows only that region's
        // duration in milliseconds.
        long time = System.currentTimeMillis();
        float foreheadRgb[] = MTSkinMicro.getImageValue(ThreePointDetectorCache.getInstance().getBitmap(DetectorImageType.FOREHEAD_WHITE),
                ThreePointDetectorCache.getInstance().getBitmap(DetectorImageType.FOREHEAD_POLARIZED),
                SkinAnalyzer.width, SkinAnalyzer.height);
        if(foreheadRgb == null){
            Logger.log("SkinDetectorTag", "额头肤色识别，失败");
            return analysisResults;
        }
        Logger.log("SkinDetectorTag", "额头肤色识别，耗时：" + (System.currentTimeMillis() - time));
        float greenSum = 0;
        float blueSum = 0;
        redSum += foreheadRgb[0];
        greenSum += foreheadRgb[1];
        blueSum += foreheadRgb[2];
        time = System.currentTimeMillis();
        float noseRgb[] = MTSkinMicro.getImageValue(ThreePointDetectorCache.getInstance().getBitmap(DetectorImageType.NOSE_WHITE),
                ThreePointDetectorCache.getInstance().getBitmap(DetectorImageType.NOSE_POLARIZED),
                SkinAnalyzer.width, SkinAnalyzer.height);
        if(noseRgb == null){
            Logger.log("SkinDetectorTag", "鼻翼肤色识别，失败");
            return analysisResults;
        }
        Logger.log("SkinDetectorTag", "鼻翼肤色识别，耗时：" + (System.currentTimeMillis() - time));
        redSum += noseRgb[0];
        greenSum += noseRgb[1];
        blueSum += noseRgb[2];
        time = System.currentTimeMillis();
        float cheekRgb[] = MTSkinMicro.getImageValue(ThreePointDetectorCache.getInstance().getBitmap(DetectorImageType.FACE_WHITE),
                ThreePointDetectorCache.getInstance().getBitmap(DetectorImageType.FACE_POLARIZED),
                SkinAnalyzer.width, SkinAnalyzer.height);
        if(cheekRgb == null){
            Logger.log("SkinDetectorTag", "脸颊肤色识别，失败");
            return analysisResults;
        }
        Logger.log("SkinDetectorTag", "脸颊肤色识别，耗时：" + (System.currentTimeMillis() - time));
        redSum += cheekRgb[0];
        greenSum += cheekRgb[1];
        blueSum += cheekRgb[2];
        // A new MTSkinMicro is built for the grade task. runTask fills result in place, and its
        // boolean alone decides readiness.
        if (new MTSkinMicro(DetectorTaskType.Complexion_Grade.getTaskType()).
                runTask(result, redSum / 3.0f, greenSum / 3.0f, blueSum / 3.0f)) {
            analysisResults.setReady(true);
            analysisResults.putResult(DetectorTaskType.Complexion_Grade, result);
        }
        return analysisResults;
    }

    /**
     * Dispatches one scene to its analyzer. Image saving runs first, so photos are written even
     * when the analysis then fails. Saving is skipped when isWeek() is true, and inside it also
     * needs the tester config. It always reads the session bitmaps, even for the region scenes. A
     * scene without a case gets an empty, not-ready result.
     */
    public static AnalysisResults analyzeScene(DetectingScene scene) {
        if (!scene.isWeek()) {
            saveDetectionImages();
        }
        switch (scene) {
            case Cleanliness:
                return analyzeCleanliness();
            case BlackHead:
                return analyzeBlackHeads();
            case Spot:
                return analyzeSpots();
            case SunScreen:
                return analyzeSunScreen();
            case Moist:
                return analyzeMoisture();
            case Sensitivity:
                return analyzeSensitivity();
            case FOREHEAD:
                return analyzeForehead();
            case NOSE:
                return analyzeNose();
            case FACE:
                return analyzeFace();
            default:
                return new AnalysisResults();
        }
    }

    /**
     * Whole-face variant of complexion grading, using the session's WHITE and POLARIZED bitmaps.
     * The && short-circuit skips building the task when getImageValue returns null, so false
     * covers both a failed colour read and a failed grade.
     */
    private static boolean runComplexionGrade(MTSkinResult result) {

        float[] imageValue = MTSkinMicro.getImageValue(SkinDetectorSession.getInstance().getBitmap(DetectorImageType.WHITE),
                SkinDetectorSession.getInstance().getBitmap(DetectorImageType.POLARIZED),
                SkinAnalyzer.width, SkinAnalyzer.height);
        return imageValue != null && new MTSkinMicro(DetectorTaskType.Complexion_Grade.getTaskType()).runTask(result, imageValue[0], imageValue[1], imageValue[2]);
    }

    /**
     * Grades complexion for a single region scene. Only NOSE, FOREHEAD and FACE map to a bitmap
     * pair; any other scene logs and returns null. Null is also returned when the colour read or
     * the grade task fails, so callers test for null instead of a flag. Unlike detectComplexion,
     * there is one region here and nothing is divided.
     */
    public static MTSkinResult detectComplexionForScene(final DetectingScene detectingScene){
        Logger.log("SkinDetectorTag", "----开始潘通色检测--- detectingScene=" + detectingScene);
        DetectorImageType white, pol;
        if (detectingScene == DetectingScene.NOSE) {
            white = DetectorImageType.NOSE_WHITE;
            pol = DetectorImageType.NOSE_POLARIZED;
        } else if (detectingScene == DetectingScene.FOREHEAD) {
            white = DetectorImageType.FOREHEAD_WHITE;
            pol = DetectorImageType.FOREHEAD_POLARIZED;
        } else if (detectingScene == DetectingScene.FACE) {
            white = DetectorImageType.FACE_WHITE;
            pol = DetectorImageType.FACE_POLARIZED;
        } else {
            Logger.log("SkinDetectorTag", "----潘通色检测失败，非法场景--- detectingScene=" + detectingScene);
            return null;
        }
        MTSkinResult result = null;
        long time = System.currentTimeMillis();
        float[] regionRgb = MTSkinMicro.getImageValue(ThreePointDetectorCache.getInstance().getBitmap(white),
                ThreePointDetectorCache.getInstance().getBitmap(pol),
                SkinAnalyzer.width, SkinAnalyzer.height);

        if (regionRgb == null) {
            Logger.log("SkinDetectorTag", "肤色识别，失败");
        } else {
            result = new MTSkinResult();

            Logger.log("SkinDetectorTag", "肤色识别，耗时：" + (System.currentTimeMillis() - time));
            // Each sum receives one value, so it equals that channel of the region directly; an
            // input of 200, 150, 120 is graded as exactly those numbers.
            float redSum = 0;
            float greenSum = 0;
            float blueSum = 0;
            redSum += regionRgb[0];
            greenSum += regionRgb[1];
            blueSum += regionRgb[2];

            if (!new MTSkinMicro(DetectorTaskType.Complexion_Grade.getTaskType()).
                    runTask(result, redSum, greenSum, blueSum)) {
                result = null;
            }
        }
        return result;
    }

    /**
     * Writes the session's white, polarized and blue bitmaps as JPEG files, but only when the app
     * is configured for testers. All three files share one timestamp, so each path is BASE_DIR,
     * then the formatted time, then the image type key, then ".jpg". A missing bitmap is skipped
     * without affecting the others. Each save result is only logged, never returned.
     */
    private static void saveDetectionImages(){
        if (AppConfig.isForTester()) {
            Bitmap white = SkinDetectorSession.getInstance().getBitmap(DetectorImageType.WHITE);
            Bitmap polarized = SkinDetectorSession.getInstance().getBitmap(DetectorImageType.POLARIZED);
            Bitmap blue = SkinDetectorSession.getInstance().getBitmap(DetectorImageType.BLUE);
            String currentTime = DateFormatUtils.formatTimestampForFile(System.currentTimeMillis());
            String white_file = SkinDetectorPaths.BASE_DIR + currentTime + DetectorImageType.WHITE.getKey()+ ".jpg";
            String polarized_file = SkinDetectorPaths.BASE_DIR + currentTime + DetectorImageType.POLARIZED.getKey() + ".jpg";
            String blue_file = SkinDetectorPaths.BASE_DIR + currentTime + DetectorImageType.BLUE.getKey() + ".jpg";
            if (white != null) {
                FileUtil2.prepareFile(white_file);
                boolean result = BitmapUtil.saveBitmap(white, white_file, Bitmap.CompressFormat.JPEG);
                Logger.log("SkinDetectorTag", "白光保存成功：" + result);
            }
            if (polarized != null) {
                FileUtil2.prepareFile(polarized_file);
                boolean result = BitmapUtil.saveBitmap(polarized, polarized_file, Bitmap.CompressFormat.JPEG);
                Logger.log("SkinDetectorTag", "偏振光保存成功：" + result);
            }
            if (blue != null) {
                FileUtil2.prepareFile(blue_file);
                boolean result = BitmapUtil.saveBitmap(blue, blue_file, Bitmap.CompressFormat.JPEG);
                Logger.log("SkinDetectorTag", "蓝光保存成功：" + result);
            }
        }
    }

    /**
     * Runs makeup residue, fiber residue, water-oil and sunscreen checks in that order. The first
     * failure returns the empty, not-ready result, and no partial results are stored. On success
     * it stores five entries, with the sample-based result under Oli.
     */
    private static AnalysisResults analyzeCleanliness(){
        AnalysisResults analysisResults = new AnalysisResults();
        SkinAnalyzer analyzer = new SkinAnalyzer();
        MTSkinResult mdResult = new MTSkinResult();
        MTSkinResult hxctResult = new MTSkinResult();
        MTSkinResult ooiResult = new MTSkinResult();
        MTSkinResult spfResult = new MTSkinResult();

        long time = System.currentTimeMillis();
        boolean ready = analyzer.runTaskWithRepo(DetectorTaskType.Residue_MakeUp, mdResult);
        Logger.log("SkinDetectorTag", "彩妆残留检测，耗时：" + (System.currentTimeMillis() - time));
        if (!ready) {
            Logger.log("SkinDetectorTag", "清洁度检测失败：彩妆残留检测");
            return analysisResults;
        }

        time = System.currentTimeMillis();
        ready = analyzer.runTaskWithRepo(DetectorTaskType.Residue_Fiber, hxctResult);
        Logger.log("SkinDetectorTag", "化纤残留检测，耗时：" + (System.currentTimeMillis() - time));
        if (!ready) {
            Logger.log("SkinDetectorTag", "清洁度检测失败：化纤残留检测");
            return analysisResults;
        }

        time = System.currentTimeMillis();
        MTSkinResult oilResult = new MTSkinResult();
        // Samples are looked up under the Cleanliness scene. recordSkinValues returns the same
        // object it was given, so the reassignment does not swap objects.
        oilResult = recordSkinValues(oilResult,
                WaterOilRecorder.getInstance().getWaterOilValues(DetectingScene.Cleanliness),
                WaterOilRecorder.getInstance().getVoltageValues(DetectingScene.Cleanliness));
        // Both oil tasks run before either flag is checked. The logged duration therefore covers
        // both, and a water failure does not skip the image-based oil task.
        boolean waterReady = analyzer.runOilTask(oilResult);
        boolean oilNewReady = analyzer.runOilNewTask(ooiResult,
                SkinDetectorSession.getInstance().getBitmap(DetectorImageType.WHITE),
                SkinDetectorSession.getInstance().getBitmap(DetectorImageType.POLARIZED));
        Logger.log("SkinDetectorTag", "清洁度水油含量检测，耗时：" + (System.currentTimeMillis() - time));
        if (!waterReady || !oilNewReady) {
            Logger.log("SkinDetectorTag", "清洁度检测失败：水油检测");
            return analysisResults;
        }

        time = System.currentTimeMillis();
        ready = analyzer.runTaskWithRepo(DetectorTaskType.SunScreen_Value, spfResult);
        Logger.log("SkinDetectorTag", "清洁度防晒霜检测，耗时：" + (System.currentTimeMillis() - time));
        if (!ready) {
            Logger.log("SkinDetectorTag", "清洁度防晒度检测失败：防晒霜检测");
            return analysisResults;
        }

        // Stored before setReady, but the order makes no difference, since nothing after this
        // point can fail.
        analysisResults.putResult(DetectorTaskType.SunScreen_Value, spfResult);

        analysisResults.setReady(true);
        analysisResults.putResult(DetectorTaskType.Residue_MakeUp, mdResult);
        analysisResults.putResult(DetectorTaskType.Residue_Fiber, hxctResult);
        analysisResults.putResult(DetectorTaskType.Oli, oilResult);
        analysisResults.putResult(DetectorTaskType.Oil_New, ooiResult);
        return analysisResults;
    }

    /**
     * Single blackhead task on the session images. Here ready is set whether or not the task
     * succeeds; on failure the results simply have no BlackHeads entry, so readers must check for
     * that key rather than rely on readiness.
     */
    private static AnalysisResults analyzeBlackHeads(){
        AnalysisResults analysisResults = new AnalysisResults();
        SkinAnalyzer analyzer = new SkinAnalyzer();
        MTSkinResult result = new MTSkinResult();

        long time = System.currentTimeMillis();
        boolean ready = analyzer.runTaskWithRepo(DetectorTaskType.BlackHeads, result);
        Logger.log("SkinDetectorTag", "黑头检测，耗时：" + (System.currentTimeMillis() - time));
        if (!ready) {
            Logger.log("SkinDetectorTag", "黑头检测失败");
        } else {
            Logger.log("SkinDetectorTag", "黑头检测成功");
            analysisResults.putResult(DetectorTaskType.BlackHeads, result);
        }
        analysisResults.setReady(true);
        return analysisResults;
    }

    /**
     * Spots need white-light pigment, polarized pigment and whole-face complexion grading, in that
     * order. Any failure leaves nothing stored and the result not ready.
     */
    private static AnalysisResults analyzeSpots(){
        AnalysisResults analysisResults = new AnalysisResults();
        SkinAnalyzer analyzer = new SkinAnalyzer();
        MTSkinResult se_wlResult = new MTSkinResult();
        MTSkinResult se_plResult = new MTSkinResult();
        MTSkinResult hts_result = new MTSkinResult();

        long time = System.currentTimeMillis();
        boolean ready = analyzer.runTaskWithRepo(DetectorTaskType.Pigment_WL, se_wlResult);
        Logger.log("SkinDetectorTag", "普通斑点检测，耗时：" + (System.currentTimeMillis() - time));
        if (!ready) {
            Logger.log("SkinDetectorTag", "色斑检测失败：普通斑点检测");
            return analysisResults;
        }

        time = System.currentTimeMillis();
        ready = analyzer.runTaskWithRepo(DetectorTaskType.Pigment_PL, se_plResult);
        Logger.log("SkinDetectorTag", "色素沉积检测，耗时：" + (System.currentTimeMillis() - time));
        if (!ready) {
            Logger.log("SkinDetectorTag", "色斑检测失败：隐藏斑点检测");
            return analysisResults;
        }

        time = System.currentTimeMillis();
        // Uses the session bitmaps, matching this whole-face scene, not the three-point cache.
        ready = runComplexionGrade(hts_result);
        Logger.log("SkinDetectorTag", "肤色识别，耗时：" + (System.currentTimeMillis() - time));
        if (!ready) {
            Logger.log("SkinDetectorTag", "色斑检测失败：肤色识别");
            return analysisResults;
        }

        analysisResults.setReady(true);
        analysisResults.putResult(DetectorTaskType.Pigment_WL, se_wlResult);
        analysisResults.putResult(DetectorTaskType.Pigment_PL, se_plResult);
        analysisResults.putResult(DetectorTaskType.Complexion_Grade, hts_result);

        return analysisResults;
    }

    /**
     * Runs only the water-oil pair, on session bitmaps fetched once and reused. The sample-based
     * result is stored under Water here, whereas cleanliness and the region scenes store it under
     * Oli, so readers must use the key that matches the scene.
     */
    private static AnalysisResults analyzeMoisture(){
        AnalysisResults analysisResults = new AnalysisResults();
        SkinAnalyzer analyzer = new SkinAnalyzer();
        MTSkinResult ooiResult = new MTSkinResult();

        Bitmap white = SkinDetectorSession.getInstance().getBitmap(DetectorImageType.WHITE);
        Bitmap polarized = SkinDetectorSession.getInstance().getBitmap(DetectorImageType.POLARIZED);

        long time = System.currentTimeMillis();
        MTSkinResult oilResult = new MTSkinResult();
        oilResult = recordSkinValues(oilResult,
                WaterOilRecorder.getInstance().getWaterOilValues(DetectingScene.Moist),
                WaterOilRecorder.getInstance().getVoltageValues(DetectingScene.Moist));
        boolean waterReady = analyzer.runOilTask(oilResult);
        boolean oilNewReady = analyzer.runOilNewTask(ooiResult,
                white, polarized);
        Logger.log("SkinDetectorTag", "滋润度水油含量检测，耗时：" + (System.currentTimeMillis() - time));
        if (!waterReady || !oilNewReady) {
            Logger.log("SkinDetectorTag", "检测失败：滋润度水油检测");
            return analysisResults;
        }

        analysisResults.setReady(true);
        analysisResults.putResult(DetectorTaskType.Water, oilResult);
        analysisResults.putResult(DetectorTaskType.Oil_New, ooiResult);
        return analysisResults;
    }

    /**
     * Single sensitivity task on the session images. A failure returns the empty result with ready
     * still false.
     */
    private static AnalysisResults analyzeSensitivity(){
        AnalysisResults analysisResults = new AnalysisResults();
        SkinAnalyzer analyzer = new SkinAnalyzer();
        MTSkinResult result = new MTSkinResult();

        long time = System.currentTimeMillis();
        boolean ready = analyzer.runTaskWithRepo(DetectorTaskType.Sensitive, result);
        Logger.log("SkinDetectorTag", "敏感度检测，耗时：" + (System.currentTimeMillis() - time));
        if (!ready) {
            Logger.log("SkinDetectorTag", "检测失败：敏感度");
            return analysisResults;
        }

        analysisResults.setReady(true);
        analysisResults.putResult(DetectorTaskType.Sensitive, result);
        return analysisResults;
    }

    /**
     * Runs the sunscreen value task, then whole-face complexion grading. Both must succeed before
     * either result is stored.
     */
    private static AnalysisResults analyzeSunScreen(){
        AnalysisResults analysisResults = new AnalysisResults();
        SkinAnalyzer analyzer = new SkinAnalyzer();
        MTSkinResult spfResult = new MTSkinResult();
        MTSkinResult hts_result = new MTSkinResult();

        long time = System.currentTimeMillis();
        boolean ready = analyzer.runTaskWithRepo(DetectorTaskType.SunScreen_Value, spfResult);
        Logger.log("SkinDetectorTag", "防晒霜检测，耗时：" + (System.currentTimeMillis() - time));
        if (!ready) {
            Logger.log("SkinDetectorTag", "防晒度检测失败：防晒霜检测");
            return analysisResults;
        }

        time = System.currentTimeMillis();
        ready = runComplexionGrade(hts_result);
        Logger.log("SkinDetectorTag", "肤色识别，耗时：" + (System.currentTimeMillis() - time));
        if (!ready) {
            Logger.log("SkinDetectorTag", "防晒度检测失败：肤色识别");
            return analysisResults;
        }

        analysisResults.setReady(true);
        analysisResults.putResult(DetectorTaskType.SunScreen_Value, spfResult);
        analysisResults.putResult(DetectorTaskType.Complexion_Grade, hts_result);
        return analysisResults;
    }

    /**
     * Forehead analysis on the three-point cache. Steps run in this order: sensitivity, pores,
     * skin cell, water-oil, then complexion; the first failure returns an empty, not-ready result.
     * runTaskWithImages takes white, polarized and blue slots in that order. Each task gets only
     * the images it uses, with null in the other slots.
     */
    private static AnalysisResults analyzeForehead(){
        AnalysisResults analysisResults = new AnalysisResults();
        Logger.log("SkinDetectorTag", "开始分析------额头-------");
        SkinAnalyzer analyzer = new SkinAnalyzer();
        boolean ready;

        // This timer starts before the two bitmap lookups, so the sensitivity log includes their
        // time.
        long time = System.currentTimeMillis();
        Bitmap white = ThreePointDetectorCache.getInstance().getBitmap(DetectorImageType.FOREHEAD_WHITE);
        Bitmap polarized = ThreePointDetectorCache.getInstance().getBitmap(DetectorImageType.FOREHEAD_POLARIZED);

        MTSkinResult tooResult = new MTSkinResult();
        ready = analyzer.runTaskWithImages(DetectorTaskType.Sensitive, tooResult, null, polarized, null);
        Logger.log("SkinDetectorTag", "敏感度检测，耗时：" + (System.currentTimeMillis() - time));
        if (!ready) {
            Logger.log("SkinDetectorTag", "额头检测失败：敏感度");
            return analysisResults;
        }

        time = System.currentTimeMillis();
        MTSkinResult mkResult = new MTSkinResult();
        ready = analyzer.runTaskWithImages(DetectorTaskType.Pores, mkResult, white, null, null);
        Logger.log("SkinDetectorTag", "毛孔检测，耗时：" + (System.currentTimeMillis() - time));
        if (!ready) {
            Logger.log("SkinDetectorTag", "额头检测失败：毛孔");
            return analysisResults;
        }

        time = System.currentTimeMillis();
        MTSkinResult xqplResult = new MTSkinResult();
        ready = analyzer.runTaskWithImages(DetectorTaskType.SkinCell, xqplResult, white, polarized, null);
        Logger.log("SkinDetectorTag", "皮沟皮脊检测，耗时：" + (System.currentTimeMillis() - time));
        if (!ready) {
            Logger.log("SkinDetectorTag", "额头检测失败：皮沟皮脊");
            return analysisResults;
        }

        time = System.currentTimeMillis();
        MTSkinResult oilResult = new MTSkinResult();
        MTSkinResult oilNewResult = new MTSkinResult();
        oilResult = recordSkinValues(oilResult,
                WaterOilRecorder.getInstance().getWaterOilValues(DetectingScene.FOREHEAD),
                WaterOilRecorder.getInstance().getVoltageValues(DetectingScene.FOREHEAD));
        boolean waterReady = analyzer.runOilTask(oilResult);
        // The image-based oil task reuses the forehead white and polarized bitmaps fetched at the
        // start.
        boolean oilNewReady = analyzer.runOilNewTask(oilNewResult, white, polarized);
        Logger.log("SkinDetectorTag", "额头水油含量检测，耗时：" + (System.currentTimeMillis() - time));
        if (!waterReady || !oilNewReady) {
            Logger.log("SkinDetectorTag", "额头检测失败：水油检测");
            return analysisResults;
        }

        // Reads the forehead pair from the cache again through detectComplexionForScene instead of
        // reusing white and polarized. A null return means either the colour read or the grade
        // failed.
        MTSkinResult hts_result = detectComplexionForScene(DetectingScene.FOREHEAD);
        if (hts_result == null) {
            Logger.log("SkinDetectorTag", "额头检测失败：潘通色");
            return analysisResults;
        }
        // Stored before setReady; harmless, since nothing can fail after this point.
        analysisResults.putResult(DetectorTaskType.Complexion_Grade, hts_result);

        analysisResults.setReady(true);
        analysisResults.putResult(DetectorTaskType.Sensitive, tooResult);
        analysisResults.putResult(DetectorTaskType.Pores, mkResult);
        analysisResults.putResult(DetectorTaskType.SkinCell, xqplResult);
        analysisResults.putResult(DetectorTaskType.Oli, oilResult);
        analysisResults.putResult(DetectorTaskType.Oil_New, oilNewResult);
        return analysisResults;
    }

    /**
     * Follows the forehead flow but replaces pores and skin cell with blackheads, which need the
     * extra NOSE_BLUE bitmap. Stored keys are Complexion_Grade, Sensitive, BlackHeads, Oli and
     * Oil_New.
     */
    private static AnalysisResults analyzeNose(){
        AnalysisResults analysisResults = new AnalysisResults();
        Logger.log("SkinDetectorTag", "开始分析------鼻翼-------");
        SkinAnalyzer analyzer = new SkinAnalyzer();
        boolean ready;

        long time = System.currentTimeMillis();
        Bitmap white = ThreePointDetectorCache.getInstance().getBitmap(DetectorImageType.NOSE_WHITE);
        Bitmap polarized = ThreePointDetectorCache.getInstance().getBitmap(DetectorImageType.NOSE_POLARIZED);
        Bitmap blue = ThreePointDetectorCache.getInstance().getBitmap(DetectorImageType.NOSE_BLUE);

        MTSkinResult tooResult = new MTSkinResult();
        ready = analyzer.runTaskWithImages(DetectorTaskType.Sensitive, tooResult, null, polarized, null);
        Logger.log("SkinDetectorTag", "敏感度检测，耗时：" + (System.currentTimeMillis() - time));
        if (!ready) {
            Logger.log("SkinDetectorTag", "鼻翼检测失败：敏感度");
            return analysisResults;
        }

        time = System.currentTimeMillis();
        MTSkinResult heiTouResult = new MTSkinResult();
        // Only the blue image goes in, in the third slot; the white and polarized slots are null.
        ready = analyzer.runTaskWithImages(DetectorTaskType.BlackHeads, heiTouResult, null, null, blue);
        Logger.log("SkinDetectorTag", "黑头检测，耗时：" + (System.currentTimeMillis() - time));
        if (!ready) {
            Logger.log("SkinDetectorTag", "鼻翼检测失败：黑头");
            return analysisResults;
        }

        time = System.currentTimeMillis();
        MTSkinResult oilResult = new MTSkinResult();
        MTSkinResult oi_newResult = new MTSkinResult();
        // Samples are read under the NOSE scene, kept separate from the other regions' recordings.
        oilResult = recordSkinValues(oilResult,
                WaterOilRecorder.getInstance().getWaterOilValues(DetectingScene.NOSE),
                WaterOilRecorder.getInstance().getVoltageValues(DetectingScene.NOSE));
        boolean waterReady = analyzer.runOilTask(oilResult);
        boolean oilNewReady = analyzer.runOilNewTask(oi_newResult, white, polarized);
        Logger.log("SkinDetectorTag", "鼻翼水油含量检测，耗时：" + (System.currentTimeMillis() - time));
        if (!waterReady || !oilNewReady) {
            Logger.log("SkinDetectorTag", "鼻翼检测失败：水油检测");
            return analysisResults;
        }

        // Complexion grading reads NOSE_WHITE and NOSE_POLARIZED; the blue bitmap plays no part in
        // it.
        MTSkinResult hts_result = detectComplexionForScene(DetectingScene.NOSE);
        if (hts_result == null) {
            Logger.log("SkinDetectorTag", "鼻翼检测失败：潘通色");
            return analysisResults;
        }
        analysisResults.putResult(DetectorTaskType.Complexion_Grade, hts_result);

        analysisResults.setReady(true);
        analysisResults.putResult(DetectorTaskType.Sensitive, tooResult);
        analysisResults.putResult(DetectorTaskType.BlackHeads, heiTouResult);
        analysisResults.putResult(DetectorTaskType.Oli, oilResult);
        analysisResults.putResult(DetectorTaskType.Oil_New, oi_newResult);
        return analysisResults;
    }

    /**
     * Cheek analysis runs the same five steps as the forehead on the FACE_* bitmaps and stores the
     * same six keys. Any step failure returns the empty, not-ready result.
     */
    private static AnalysisResults analyzeFace(){
        AnalysisResults analysisResults = new AnalysisResults();
        Logger.log("SkinDetectorTag", "开始分析------脸颊-------");
        SkinAnalyzer analyzer = new SkinAnalyzer();
        boolean ready;

        long time = System.currentTimeMillis();
        Bitmap white = ThreePointDetectorCache.getInstance().getBitmap(DetectorImageType.FACE_WHITE);
        Bitmap polarizedImage = ThreePointDetectorCache.getInstance().getBitmap(DetectorImageType.FACE_POLARIZED);

        MTSkinResult tooResult = new MTSkinResult();
        ready = analyzer.runTaskWithImages(DetectorTaskType.Sensitive, tooResult, null, polarizedImage, null);
        Logger.log("SkinDetectorTag", "敏感度检测，耗时：" + (System.currentTimeMillis() - time));
        if (!ready) {
            Logger.log("SkinDetectorTag", "脸颊检测失败：敏感度");
            return analysisResults;
        }

        time = System.currentTimeMillis();
        MTSkinResult mkResult = new MTSkinResult();
        ready = analyzer.runTaskWithImages(DetectorTaskType.Pores, mkResult, white, null, null);
        Logger.log("SkinDetectorTag", "毛孔检测，耗时：" + (System.currentTimeMillis() - time));
        if (!ready) {
            Logger.log("SkinDetectorTag", "脸颊检测失败：毛孔");
            return analysisResults;
        }

        time = System.currentTimeMillis();
        MTSkinResult gqplResult = new MTSkinResult();
        ready = analyzer.runTaskWithImages(DetectorTaskType.SkinCell, gqplResult, white, polarizedImage, null);
        Logger.log("SkinDetectorTag", "皮沟皮脊检测，耗时：" + (System.currentTimeMillis() - time));
        if (!ready) {
            Logger.log("SkinDetectorTag", "脸颊检测失败：皮沟皮脊");
            return analysisResults;
        }

        time = System.currentTimeMillis();
        MTSkinResult oilResult = new MTSkinResult();
        MTSkinResult oi_newResult = new MTSkinResult();
        // Samples are read under the FACE scene of WaterOilRecorder. If either array is absent,
        // the oil task runs without sample keys, as recordSkinValues describes.
        oilResult = recordSkinValues(oilResult,
                WaterOilRecorder.getInstance().getWaterOilValues(DetectingScene.FACE),
                WaterOilRecorder.getInstance().getVoltageValues(DetectingScene.FACE));
        boolean waterReady = analyzer.runOilTask(oilResult);
        boolean oilNewReady = analyzer.runOilNewTask(oi_newResult, white, polarizedImage);
        Logger.log("SkinDetectorTag", "脸颊水油含量检测，耗时：" + (System.currentTimeMillis() - time));
        if (!waterReady || !oilNewReady) {
            Logger.log("SkinDetectorTag", "脸颊检测失败：水油检测");
            return analysisResults;
        }

        // Uses FACE_WHITE and FACE_POLARIZED from the cache, the same pair the earlier steps used.
        MTSkinResult hts_result = detectComplexionForScene(DetectingScene.FACE);
        if (hts_result == null) {
            Logger.log("SkinDetectorTag", "脸颊检测失败：潘通色");
            return analysisResults;
        }
        analysisResults.putResult(DetectorTaskType.Complexion_Grade, hts_result);

        analysisResults.setReady(true);
        analysisResults.putResult(DetectorTaskType.Sensitive, tooResult);
        analysisResults.putResult(DetectorTaskType.Pores, mkResult);
        analysisResults.putResult(DetectorTaskType.SkinCell, gqplResult);
        analysisResults.putResult(DetectorTaskType.Oli, oilResult);
        analysisResults.putResult(DetectorTaskType.Oil_New, oi_newResult);
        return analysisResults;
    }
}
