/*
 * Runs on-device skin analysis on one bitmap. It detects faces with attributes, and only when
 * exactly one face is found does it run the base skin analysis and then a fixed sequence of
 * deep-learning tasks. All of these write into one shared MTSkinData; the flaw task runs with the
 * enhance flag set, and the flag is cleared before the pores task. The results are then turned
 * into one SkinAnalysisNativeResult holding region geometry, plus twelve AnalysisNativeResult
 * entries keyed by item name, all handed to AssistantAnalysisManager. The face count is returned
 * so callers can detect zero or several faces, in which case nothing is stored. The native bitmap
 * copy is released before returning.
 */
package com.renvozo.makeupassistant.analysis;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.core.skin.MTSkinData;
import com.renvozo.core.skin.MteSkinAnalysis;
import com.renvozo.core.skin.MteSkinAnalysisDL;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.detect.feature.MTAttributeDetector;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupassistant.bean.AcneBean;
import com.renvozo.makeupassistant.bean.AnalysisNativeResult;
import com.renvozo.makeupassistant.bean.NumberCountBean;
import com.renvozo.makeupassistant.bean.PandaEyeBean;
import com.renvozo.makeupassistant.bean.SensitiveBean;
import com.renvozo.makeupassistant.bean.SkinAnalysisNativeResult;
import com.renvozo.makeupassistant.bean.wrinkle.ServerWrikleBean;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupfacedetector.FaceDetectorWrapper;
import com.renvozo.makeupfacedetector.FaceDetectors;
import com.renvozo.makeupfacedetector.feature.FaceFeatureAttribute;
import com.renvozo.makeupassistant.cache.AssistantAnalysisManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SkinAnalysis {
    /**
     * Attributes requested from the detector. This class only reads age and gender from them.
     */
    private static MTAttributeDetector.MTAttributeType[] attributeTypes = new MTAttributeDetector.MTAttributeType[]{
            MTAttributeDetector.MTAttributeType.AGE,
            MTAttributeDetector.MTAttributeType.GENDER,
            MTAttributeDetector.MTAttributeType.RACE,
            MTAttributeDetector.MTAttributeType.JAW,
            MTAttributeDetector.MTAttributeType.CHEEK,
            MTAttributeDetector.MTAttributeType.EYELID};

    /**
     * 肤质分析
     */
    public static int analyze(Bitmap bitmap) {
        // Native copy of the input that every skin-analysis call uses. It is recycled at the end
        // whatever the face count.
        NativeBitmap nativeBitmap = NativeBitmap.createBitmap(bitmap);
        FaceDetectorWrapper imageDetector = FaceDetectors.getImageDetector();
        // The model must be loaded before detection.
        imageDetector.loadModel();
        // Detects faces on the Java bitmap, then the attributes listed above, then collects the
        // face data. Skin analysis afterwards works on the native copy instead.
        MTFaceData faceData = imageDetector.createDetection().detect(bitmap).detectAttributes(attributeTypes).getFaceData();
        int faceCounts = faceData.getFaceCounts();
        // Zero or two or more faces skip all analysis and storage; only the count is returned.
        if (faceCounts == 1) {
            // Index 0 is the only face in this branch. Its landmarks feed every analysis call that
            // follows.
            MTFaceFeature featureOriginal = faceData.getFaceFeaturesOriginal().get(0);
            // 获取年龄与性别
            int age = FaceFeatureAttribute.getAge(featureOriginal);
            // Gender is used twice: as the female flag for the sensitivity analysis and for the
            // "sex" result.
            FaceFeatureAttribute.Gender gender = FaceFeatureAttribute.Gender.get(featureOriginal);
            //人脸关键点，皮肤分析算法所需
            ArrayList<PointF> facePoints = new ArrayList<>(Arrays.asList(featureOriginal.facePoints));
            //肤质分析
            MTSkinData mtSkinData = MteSkinAnalysis.skinAnalysis(nativeBitmap, null, null, facePoints, null);
            // 黑眼圈类型细粒度分类
            runDlTask(MteSkinAnalysisDL.TaskType.Type_PandaEye_FINEGRAINED_CLASSIFIER, nativeBitmap, facePoints, mtSkinData);
            // 标准肤色匹配
            runDlTask(MteSkinAnalysisDL.TaskType.Type_SkinTone_Match, nativeBitmap, facePoints, mtSkinData);
            // 眼纹
            runDlTask(MteSkinAnalysisDL.TaskType.Type_EyeWrinkle, nativeBitmap, facePoints, mtSkinData);
            // 鱼尾纹
            runDlTask(MteSkinAnalysisDL.TaskType.Type_CrowsFeed, nativeBitmap, facePoints, mtSkinData);
            // 法令纹
            runDlTask(MteSkinAnalysisDL.TaskType.Type_NasolabialFolds, nativeBitmap, facePoints, mtSkinData);
            // 抬头纹
            runDlTask(MteSkinAnalysisDL.TaskType.Type_ForeheadWrinkle, nativeBitmap, facePoints, mtSkinData);
            //瑕疵分析时开启增强
            mtSkinData.setSkinFlawRequireEnhance(true);
            // 皮肤瑕疵分析
            runDlTask(MteSkinAnalysisDL.TaskType.Type_Flaw_V4_Back, nativeBitmap, facePoints, mtSkinData);
            //毛孔分析前关闭增强
            mtSkinData.setSkinFlawRequireEnhance(false);
            // 皮肤毛孔分析
            runDlTask(MteSkinAnalysisDL.TaskType.Type_Pores_Back, nativeBitmap, facePoints, mtSkinData);
            // 面部区域是否有玫瑰痤疮
            runDlTask(MteSkinAnalysisDL.TaskType.Type_ROSACEA, nativeBitmap, facePoints, mtSkinData);
            // 肤质判断
            MteSkinAnalysis.skinTypeClassifer(nativeBitmap, facePoints, 0, mtSkinData, false);
            // 敏感性分析
            MteSkinAnalysis.skinSensitiveAnalysis(nativeBitmap, facePoints, gender == FaceFeatureAttribute.Gender.FEMALE, mtSkinData);
            //瑕疵区域与类型
            ArrayList<RectF> rectFs = mtSkinData.flawRects;
            // flawRects and flawLabels are filled by the flaw task above. Entry i of one matches
            // entry i of the other, and both loops below rely on that pairing.
            ArrayList<MTSkinData.FLECK_TYPE> acneTypeRects = mtSkinData.flawLabels;
            //分离粉刺痘印和色斑数据
            ArrayList<RectF> acneRects = new ArrayList<>();
            // Filled in the second loop with the same filter and order as acneRects, so entry k
            // gives the kind of acneRects entry k.
            ArrayList<MTSkinData.FLECK_TYPE> acneTypeRects2 = new ArrayList<>();
            ArrayList<RectF> fleckRects = new ArrayList<>();
            // The pairing is used only when both lists are non-empty and the same size. Otherwise
            // all acne and spot lists stay empty and every count stays 0.
            if (!ListUtils.isEmpty(rectFs) && !ListUtils.isEmpty(acneTypeRects) && rectFs.size() == acneTypeRects.size()) {
                for (int i = 0; i < acneTypeRects.size(); i++) {
                    // The four acne kinds go to acneRects and spots go to fleckRects; any other
                    // label is dropped. Example: labels [pimple, spot, papule, other] give
                    // acneRects [r0, r2] and fleckRects [r1].
                    if (acneTypeRects.get(i) == MTSkinData.FLECK_TYPE.fleck_pimple_acne
                            || acneTypeRects.get(i) == MTSkinData.FLECK_TYPE.fleck_papule
                            || acneTypeRects.get(i) == MTSkinData.FLECK_TYPE.fleck_tophus
                            || acneTypeRects.get(i) == MTSkinData.FLECK_TYPE.fleck_acne_mark) {
                        acneRects.add(rectFs.get(i));
                    } else if (acneTypeRects.get(i) == MTSkinData.FLECK_TYPE.fleck_spot) {
                        fleckRects.add(rectFs.get(i));
                    }
                }
            }
            // 痘痘
            int pimple = 0;
            // 痘印
            int acneMark = 0;
            // 丘疹
            int papule = 0;
            // 结节
            int tophus = 0;
            // A second pass over the same labels counts each acne kind and appends its label. So
            // pimple + papule + tophus + acneMark always equals acneRects.size().
            if (!ListUtils.isEmpty(rectFs) && !ListUtils.isEmpty(acneTypeRects) && rectFs.size() == acneTypeRects.size()) {
                for (int i = 0; i < acneTypeRects.size(); i++) {
                    if (acneTypeRects.get(i) == MTSkinData.FLECK_TYPE.fleck_pimple_acne) {
                        pimple++;
                        acneTypeRects2.add(MTSkinData.FLECK_TYPE.fleck_pimple_acne);
                    } else if (acneTypeRects.get(i) == MTSkinData.FLECK_TYPE.fleck_papule) {
                        papule++;
                        acneTypeRects2.add(MTSkinData.FLECK_TYPE.fleck_papule);
                    } else if (acneTypeRects.get(i) == MTSkinData.FLECK_TYPE.fleck_tophus) {
                        tophus++;
                        acneTypeRects2.add(MTSkinData.FLECK_TYPE.fleck_tophus);
                    } else if (acneTypeRects.get(i) == MTSkinData.FLECK_TYPE.fleck_acne_mark) {
                        acneMark++;
                        acneTypeRects2.add(MTSkinData.FLECK_TYPE.fleck_acne_mark);

                    }
                }
            }
            // Region geometry read from mtSkinData after all analysis tasks have run.
            SkinAnalysisNativeResult skinAnalysisNativeResult = new SkinAnalysisNativeResult();
            // 黑头区域
            skinAnalysisNativeResult.setBlackHeadsRects(mtSkinData.blackHeadsRects);
            skinAnalysisNativeResult.setBlackHeadPathPoints(mtSkinData.blackHeadPathPoints);
            // 黑眼圈区域
            skinAnalysisNativeResult.setHasBlackEyeLeft(mtSkinData.hasBlackEyeLeft);
            skinAnalysisNativeResult.setHasBlackEyeRight(mtSkinData.hasBlackEyeRight);
            skinAnalysisNativeResult.setLeftBlackEyePathPoints(mtSkinData.leftBlackEyePathPoints);
            skinAnalysisNativeResult.setRightBlackEyePathPoints(mtSkinData.rightBlackEyePathPoints);
            //鱼尾纹数据
            skinAnalysisNativeResult.setHasCrowFeedLeft(mtSkinData.hasCrowFeedLeft);
            skinAnalysisNativeResult.setLeftCrowFeedPathPoints(mtSkinData.leftCrowFeedPathPoints);
            skinAnalysisNativeResult.setHasCrowFeedRight(mtSkinData.hasCrowFeedRight);
            skinAnalysisNativeResult.setRightCrowFeedPathPoints(mtSkinData.rightCrowFeedPathPoints);
            //眼纹数据
            skinAnalysisNativeResult.setHasWrinkleLeft(mtSkinData.hasWrinkleLeft);
            skinAnalysisNativeResult.setLeftEyeWrinklePathPoints(mtSkinData.leftEyeWrinklePathPoints);
            skinAnalysisNativeResult.setHasWrinkleRight(mtSkinData.hasWrinkleRight);
            skinAnalysisNativeResult.setRightEyeWrinklePathPoints(mtSkinData.rightEyeWrinklePathPoints);
            //痘痘结果
            skinAnalysisNativeResult.setAcneAcneMarkRects(acneRects);
            skinAnalysisNativeResult.setAcneTypeRects(acneTypeRects2);
            //色斑结果
            skinAnalysisNativeResult.setFleckMarkRects(fleckRects);
            // 法令纹
            skinAnalysisNativeResult.setHasNasolabialFoldsLeft(mtSkinData.hasNasolabialFoldsLeft);
            skinAnalysisNativeResult.setHasNasolabialFoldsRight(mtSkinData.hasNasolabialFoldsRight);
            skinAnalysisNativeResult.setLeftNasolabialFoldsPath(mtSkinData.leftNasolabialFoldsPath);
            skinAnalysisNativeResult.setRightNasolabialFoldsPath(mtSkinData.rightNasolabialFoldsPath);
            //额头纹
            skinAnalysisNativeResult.setHasForeHeadWrinkle(mtSkinData.hasForeHeadWrinkle);
            skinAnalysisNativeResult.setForeHeadWrinklePathPoints(mtSkinData.foreHeadWrinklePathPoints);

            // Stores the detected face bounds alongside the region data.
            skinAnalysisNativeResult.setFaceRect(featureOriginal.faceBounds);

            AssistantAnalysisManager.getInstance().saveSkinNativeResult(skinAnalysisNativeResult);

            AnalysisNativeResult sexNativeResult = new AnalysisNativeResult();
            sexNativeResult.setPosition("sex");
            // MALE maps to 1 and any other gender, including an unknown one, maps to 2.
            sexNativeResult.setResult(gender == FaceFeatureAttribute.Gender.MALE ? 1 : 2);
            AssistantAnalysisManager.getInstance().putNativeResult("sex", sexNativeResult);

            AnalysisNativeResult pandaEyeResult = new AnalysisNativeResult();
            pandaEyeResult.setPosition("dark_circles");
            // Keyed by dark-circle type, so left and right detections of the same type merge into
            // one bean.
            HashMap<MTSkinData.PANDAEYE_TYPE, PandaEyeBean> pandaEyeBeans = new HashMap<>(3);
            //Left
            if (mtSkinData.hasBlackEyeLeft) {
                if (mtSkinData.leftBlackEyeType != null && !mtSkinData.leftBlackEyeType.isEmpty()) {
                    int leftCount = mtSkinData.leftBlackEyeType.size();
                    for (int i = 0; i < leftCount; i++) {
                        String typeCode = SkinEnumMapper.pandaEyeTypeCode(mtSkinData.leftBlackEyeType.get(i));
                        int leftLevelCode = SkinEnumMapper.pandaEyeLevelCode(mtSkinData.leftBlackEyeLevel.get(i));
                        // Position [1, 0] marks the left eye. The level is read from
                        // leftBlackEyeLevel at the same index, so that list needs at least as many
                        // entries as the type list. A repeated type replaces the earlier bean.
                        PandaEyeBean pandaEyeBean = new PandaEyeBean(typeCode, leftLevelCode, new int[]{1, 0});
                        pandaEyeBeans.put(mtSkinData.leftBlackEyeType.get(i), pandaEyeBean);
                    }
                }
            }
            //Right
            if (mtSkinData.hasBlackEyeRight) {
                if (mtSkinData.rightBlackEyeType != null && !mtSkinData.rightBlackEyeType.isEmpty()) {
                    int rightCount = mtSkinData.rightBlackEyeType.size();
                    for (int i = 0; i < rightCount; i++) {
                        String typeCode = SkinEnumMapper.pandaEyeTypeCode(mtSkinData.rightBlackEyeType.get(i));
                        int rightLevelCode = SkinEnumMapper.pandaEyeLevelCode(mtSkinData.rightBlackEyeLevel.get(i));
                        // A type already found on the left keeps the higher of the two levels and
                        // also gets position[1] = 1. For example, left level 1 and right level 2
                        // give level 2 with position [1, 1]. A type found only on the right gets
                        // [0, 1].
                        PandaEyeBean pandaEyeBean = pandaEyeBeans.get(mtSkinData.rightBlackEyeType.get(i));
                        if (pandaEyeBean != null) {
                            if (rightLevelCode > pandaEyeBean.getLevel()) {
                                pandaEyeBean.setLevel(rightLevelCode);
                            }
                            pandaEyeBean.getPosition()[1] = 1;
                        } else {
                            pandaEyeBean = new PandaEyeBean(typeCode, rightLevelCode, new int[]{0, 1});
                            pandaEyeBeans.put(mtSkinData.rightBlackEyeType.get(i), pandaEyeBean);
                        }
                    }
                }
            }
            List<PandaEyeBean> pandaEyeResults = new ArrayList<>();
            // The list follows HashMap iteration order, not left/right or detection order.
            Iterator<MTSkinData.PANDAEYE_TYPE> iterator = pandaEyeBeans.keySet().iterator();
            while (iterator.hasNext()) {
                MTSkinData.PANDAEYE_TYPE type = iterator.next();
                pandaEyeResults.add(pandaEyeBeans.get(type));
            }
            // When no dark circle is found on either side, one placeholder bean with code "ja04",
            // level 0 and position [0, 0] is reported, so the list is never empty.
            if (pandaEyeResults.size() == 0) {
                pandaEyeResults.add(new PandaEyeBean("ja04", 0, new int[]{0, 0}));
            }
            pandaEyeResult.setResult(pandaEyeResults);
            AssistantAnalysisManager.getInstance().putNativeResult("dark_circles", pandaEyeResult);

            //肤质
            AnalysisNativeResult skinTypeResult = new AnalysisNativeResult();
            skinTypeResult.setPosition("skin_quality");
            ArrayList<String> types = new ArrayList<>();
            // A one-element list holding the mapped skin type code.
            types.add(SkinEnumMapper.skinTypeCode(mtSkinData.skinType));
            skinTypeResult.setResult(types);
            AssistantAnalysisManager.getInstance().putNativeResult("skin_quality", skinTypeResult);

            //痘痘
            AnalysisNativeResult acneResult = new AnalysisNativeResult();
            acneResult.setPosition("acne");

            // 痤疮数量
            int countItems = acneRects.size();
            acneResult.setResult(new AcneBean(countItems, pimple, acneMark, papule, tophus));
            AssistantAnalysisManager.getInstance().putNativeResult("acne", acneResult);

            //皱纹
            AnalysisNativeResult wrinkleResult = new AnalysisNativeResult();
            wrinkleResult.setPosition("wrinkle");
            ServerWrikleBean serverWrikleBean = new ServerWrikleBean();
            // Each wrinkle kind gets a [left, right] flag array only when it appears on at least
            // one side; left only gives [1, 0]. Kinds absent on both sides stay unset on the bean.
            if (mtSkinData.hasWrinkleLeft
                    || mtSkinData.hasWrinkleRight) {
                int[] yanwenPosition = new int[2];
                if (mtSkinData.hasWrinkleLeft) {
                    yanwenPosition[0] = 1;
                }
                if (mtSkinData.hasWrinkleRight) {
                    yanwenPosition[1] = 1;
                }
                serverWrikleBean.setXiwen(yanwenPosition);
            }
            if (mtSkinData.hasFineLineLeft
                    || mtSkinData.hasFineLineRight) {
                int[] zhouwenPosition = new int[2];
                if (mtSkinData.hasFineLineLeft) {
                    zhouwenPosition[0] = 1;
                }
                if (mtSkinData.hasFineLineRight) {
                    zhouwenPosition[1] = 1;
                }
                serverWrikleBean.setZhouwen(zhouwenPosition);
            }
            if (mtSkinData.hasNasolabialFoldsLeft
                    || mtSkinData.hasNasolabialFoldsRight) {
                int[] falingwenPosition = new int[2];
                if (mtSkinData.hasNasolabialFoldsLeft) {
                    falingwenPosition[0] = 1;
                }
                if (mtSkinData.hasNasolabialFoldsRight) {
                    falingwenPosition[1] = 1;
                }
                serverWrikleBean.setFalingwen(falingwenPosition);
            }

            if (mtSkinData.hasCrowFeedLeft
                    || mtSkinData.hasCrowFeedRight
            ) {
                int[] yuweiwenPosition = new int[2];
                if (mtSkinData.hasCrowFeedLeft) {
                    yuweiwenPosition[0] = 1;
                }
                if (mtSkinData.hasCrowFeedRight) {
                    yuweiwenPosition[1] = 1;
                }
                serverWrikleBean.setYuweiwen(yuweiwenPosition);
            }
            // Forehead wrinkles have no side, so a one-element [1] array is used.
            if (mtSkinData.hasForeHeadWrinkle) {
                int[] taitouwenPosition = {1};
                serverWrikleBean.setTaitouwen(taitouwenPosition);
            }
            wrinkleResult.setResult(serverWrikleBean);
            AssistantAnalysisManager.getInstance().putNativeResult("wrinkle", wrinkleResult);

            //黑头
            AnalysisNativeResult blackHeadResult = new AnalysisNativeResult();
            blackHeadResult.setPosition("blackhead");
            // The blackhead count is the number of blackhead paths; a null list counts as 0.
            int blackHeadCount = countItems(mtSkinData.blackHeadPathPoints);
            blackHeadResult.setResult(new NumberCountBean(blackHeadCount));
            AssistantAnalysisManager.getInstance().putNativeResult("blackhead", blackHeadResult);

            //肤龄
            AnalysisNativeResult ageResult = new AnalysisNativeResult();
            ageResult.setPosition("skin_age");
            // The age estimated by the face attribute detector is reported as skin age.
            ageResult.setResult(age);
            AssistantAnalysisManager.getInstance().putNativeResult("skin_age", ageResult);

            //亮度
            AnalysisNativeResult brightResult = new AnalysisNativeResult();
            brightResult.setPosition("skin_bright");
            brightResult.setResult(mtSkinData.skinBrightLvl);
            AssistantAnalysisManager.getInstance().putNativeResult("skin_bright", brightResult);

            //肤色
            AnalysisNativeResult skinToneResult = new AnalysisNativeResult();
            skinToneResult.setPosition("skin_tone");
            skinToneResult.setResult(mtSkinData.skinHueDelta);
            AssistantAnalysisManager.getInstance().putNativeResult("skin_tone", skinToneResult);

            AnalysisNativeResult sensitiveResult = new AnalysisNativeResult();
            sensitiveResult.setPosition("sensitive_muscle");
            // A face that is not sensitive reports flag 0 with score 0, whatever sensitiveScore
            // holds.
            if (mtSkinData.isSensitive) {
                sensitiveResult.setResult(new SensitiveBean(1, mtSkinData.sensitiveScore));
            } else {
                sensitiveResult.setResult(new SensitiveBean(0, 0f));
            }
            AssistantAnalysisManager.getInstance().putNativeResult("sensitive_muscle", sensitiveResult);

            //毛孔
            AnalysisNativeResult poreResult = new AnalysisNativeResult();
            poreResult.setPosition("pore");
            // Four flags in fixed order: left cheek, right cheek, forehead, between brows.
            // Example: pores only on the forehead give [0, 0, 1, 0].
            List<Integer> porePositions = new ArrayList<>();
            if (mtSkinData.hasPoresLeftCheek) {
                porePositions.add(1);
            } else {
                porePositions.add(0);
            }
            if (mtSkinData.hasPoresRightCheek) {
                porePositions.add(1);
            } else {
                porePositions.add(0);
            }
            if (mtSkinData.hasPoresForeHead) {
                porePositions.add(1);
            } else {
                porePositions.add(0);
            }
            if (mtSkinData.hasPoresBetweenBrow) {
                porePositions.add(1);
            } else {
                porePositions.add(0);
            }
            poreResult.setResult(porePositions);
            AssistantAnalysisManager.getInstance().putNativeResult("pore", poreResult);

            //色斑
            AnalysisNativeResult spotResult = new AnalysisNativeResult();
            spotResult.setPosition("spot");
            // Equals the number of spot-labelled rects collected by the first loop. It stays 0
            // when the rect and label lists did not pair up.
            int spotCount = fleckRects.size();
            spotResult.setResult(new NumberCountBean(spotCount));
            AssistantAnalysisManager.getInstance().putNativeResult("spot", spotResult);
        }
        //释放总体native内存
        if (!nativeBitmap.isRecycled()) {
            nativeBitmap.recycle();
        }
        return faceCounts;
    }

    /**
     * A null-safe size: null gives 0.
     */
    private static int countItems(List list) {
        if (list == null) return 0;
        return list.size();
    }

    private static void runDlTask(MteSkinAnalysisDL.TaskType taskType, NativeBitmap nativeBitmap,
                                  ArrayList<PointF> facePoints, MTSkinData mtSkinData) {
        // Each call builds a new analyser and loads its model from the assets directory, so every
        // task pays its own model load. Results go into the shared mtSkinData rather than being
        // returned, which is why the call order in analyze matters.
        MteSkinAnalysisDL mteSkinAnalysisDL = new MteSkinAnalysisDL(taskType);
        mteSkinAnalysisDL.loadModel(MteSkinAnalysisDL.getAssetsModelDir(),
                ResourceDirs.getAssets());
        mteSkinAnalysisDL.analysis(nativeBitmap, facePoints, mtSkinData);
        Debug.log("Debug_Facial_Feature", "skinAnalysisDL()...taskType=" + taskType);
    }
}
