/*
 * Turns the cached native skin analysis into the lists the defect screen draws: acne and fleck
 * rectangles, acne type entries, and point paths for blackheads, dark circles and wrinkles. The
 * constructor reads the cached result once and stores each list. getDefectParts then uses those
 * stored lists to decide which defect kinds exist, in a fixed order that ends with SKIN_ORIGINAL.
 * The public getters recompute from the cached result on every call, so the dark-circle and
 * wrinkle getters build new merged lists each time.
 */
package com.renvozo.makeupassistant.report.facedefect;

import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.core.skin.MTSkinData;
import com.renvozo.makeupassistant.bean.SkinAnalysisNativeResult;
import com.renvozo.makeupassistant.cache.AssistantAnalysisManager;
import com.renvozo.makeupcore.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SkinDefectData {

    /**
     * Package-visible; getDefectParts appends to it, and it starts empty for each instance.
     */
    List<DefectPartPosition> defectParts = new ArrayList<>();

    private SkinAnalysisNativeResult nativeResult;

    private List<RectF> acneRects;
    private List<RectF> fleckRects;
    private ArrayList<ArrayList<PointF>> blackEyePoints;
    private ArrayList<ArrayList<PointF>> blackHeadPoints;
    private ArrayList<ArrayList<PointF>> wrinklePoints;
    private List<MTSkinData.FLECK_TYPE> fleckTypes;



    public SkinDefectData() {

        // A null result makes every list getter return null.
        nativeResult = AssistantAnalysisManager.getInstance().getExtendSkinResult();

        acneRects = getAcneRects();
        fleckRects = getFleckRects();
        blackEyePoints = getBlackEyePaths();
        blackHeadPoints = getBlackHeadPaths();
        wrinklePoints = getWrinklePaths();
        fleckTypes = getFleckTypes();
    }

    /**
     * 痤疮
     */
    public List<RectF> getAcneRects() {
        return nativeResult == null ? null : nativeResult.getAcneAcneMarkRects();
    }

    /**
     * 雀斑
     */
    public List<RectF> getFleckRects() {
        return nativeResult == null ? null : nativeResult.getFleckMarkRects();
    }

    /**
     * 黑头
     */
    public ArrayList<ArrayList<PointF>> getBlackHeadPaths() {
        return nativeResult == null ? null : nativeResult.getBlackHeadPathPoints();
    }

    /**
     * 黑眼圈
     */
    public ArrayList<ArrayList<PointF>> getBlackEyePaths() {
        if (nativeResult == null) {
            return null;
        }

        // Left-eye paths come first, then right-eye paths. A side is taken only when its has-flag
        // is set, so a false flag drops that side even when paths exist.
        ArrayList<ArrayList<PointF>> blackEyePoints = new ArrayList<>();

        ArrayList<ArrayList<PointF>> leftBlackEye = null;
        ArrayList<ArrayList<PointF>> rightBlackEye = null;

        if (nativeResult.isHasBlackEyeLeft()) {
            leftBlackEye = nativeResult.getLeftBlackEyePathPoints();
        }
        if (nativeResult.isHasBlackEyeRight()) {
            rightBlackEye = nativeResult.getRightBlackEyePathPoints();
        }

        if (!ListUtils.isEmpty(leftBlackEye)) {
            blackEyePoints.addAll(leftBlackEye);
        }

        if (!ListUtils.isEmpty(rightBlackEye)) {
            blackEyePoints.addAll(rightBlackEye);
        }
        return blackEyePoints;
    }

    /**
     * 皱纹
     */
    public ArrayList<ArrayList<PointF>> getWrinklePaths() {

        if (nativeResult == null) {
            return null;
        }

        // Seven region lists are merged in a fixed order: forehead, left and right eye, left and
        // right nasolabial fold, then left and right crow's feet. Each is added only when it is
        // non-empty and its matching flag is set, and if none passes an empty list is returned,
        // not null.
        ArrayList<ArrayList<PointF>> wrinklePoints = new ArrayList<>();

        ArrayList<ArrayList<PointF>> wrinkleForehead = nativeResult.getForeHeadWrinklePathPoints();
        ArrayList<ArrayList<PointF>> leftWrinkleEyes = nativeResult.getLeftEyeWrinklePathPoints();
        ArrayList<ArrayList<PointF>> rightWrinkleEyes = nativeResult.getRightEyeWrinklePathPoints();
        ArrayList<ArrayList<PointF>> leftFaceFolds = nativeResult.getLeftNasolabialFoldsPath();
        ArrayList<ArrayList<PointF>> rightFaceFolds = nativeResult.getRightNasolabialFoldsPath();
        ArrayList<ArrayList<PointF>> crowFeetsLeft = nativeResult.getLeftCrowFeedPathPoints();
        ArrayList<ArrayList<PointF>> crowFeetsRight = nativeResult.getRightCrowFeedPathPoints();

        if (!ListUtils.isEmpty(wrinkleForehead) && nativeResult.isHasForeHeadWrinkle()) {
            wrinklePoints.addAll(wrinkleForehead);
        }

        if (!ListUtils.isEmpty(leftWrinkleEyes) && nativeResult.isHasWrinkleLeft()) {
            wrinklePoints.addAll(leftWrinkleEyes);
        }

        if (!ListUtils.isEmpty(rightWrinkleEyes) && nativeResult.isHasWrinkleRight()) {
            wrinklePoints.addAll(rightWrinkleEyes);
        }

        if (!ListUtils.isEmpty(leftFaceFolds) && nativeResult.isHasNasolabialFoldsLeft()) {
            wrinklePoints.addAll(leftFaceFolds);
        }

        if (!ListUtils.isEmpty(rightFaceFolds) && nativeResult.isHasNasolabialFoldsRight()) {
            wrinklePoints.addAll(rightFaceFolds);
        }

        if (!ListUtils.isEmpty(crowFeetsLeft) && nativeResult.isHasCrowFeedLeft()) {
            wrinklePoints.addAll(crowFeetsLeft);
        }

        if (!ListUtils.isEmpty(crowFeetsRight) && nativeResult.isHasCrowFeedRight()) {
            wrinklePoints.addAll(crowFeetsRight);
        }

        return wrinklePoints;
    }

    /**
     * Reads the lists stored by the constructor rather than calling the getters. Kinds are added
     * in the order dark circles, blackheads, acne, flecks, wrinkles, so acne and wrinkles alone
     * give [ACE, WRINKLE, SKIN_ORIGINAL]. Calls append to the same list, and the presenter makes
     * one call on a new instance per load.
     */
    public List<DefectPartPosition> getDefectParts() {

        if (!ListUtils.isEmpty(blackEyePoints)) {
            defectParts.add(DefectPartPosition.BLACK_EYE);
        }

        if (!ListUtils.isEmpty(blackHeadPoints)) {
            defectParts.add(DefectPartPosition.BLACK_HEAD);
        }

        if (!ListUtils.isEmpty(acneRects)) {
            defectParts.add(DefectPartPosition.ACE);
        }

        if (!ListUtils.isEmpty(fleckRects)) {
            defectParts.add(DefectPartPosition.FLECK);
        }

        if (!ListUtils.isEmpty(wrinklePoints)) {
            defectParts.add(DefectPartPosition.WRINKLE);
        }

        defectParts.add(DefectPartPosition.SKIN_ORIGINAL);

        return defectParts;
    }

    /**痘痘类型*/
    public List<MTSkinData.FLECK_TYPE> getFleckTypes() {

        // Returns the result's acne type list, which the screen pairs with the acne rectangles,
        // not the fleck ones.
        return nativeResult == null ? null : nativeResult.getmAceTypeList();
    }

}
