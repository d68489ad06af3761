/*
 * Holds the geometry of one face analysis: a face rectangle, lists of rectangles for several kinds
 * of marks, and, for each face region, a presence flag plus point paths. Every field starts as
 * false or null and is filled only by its own setter. No method derives one field from another, so
 * a flag and its path list can disagree, and readers should null-check lists before use. Setters
 * keep the caller's list reference and getters return it directly, so later changes made on either
 * side are seen by both.
 */
package com.renvozo.makeupassistant.bean;

import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.core.skin.MTSkinData;
import com.renvozo.makeupcore.bean.BaseBean;

import java.util.ArrayList;

public class SkinAnalysisNativeResult extends BaseBean {
    /**
     * Returns the same RectF held in the field, so mutating the result changes the stored face
     * rectangle.
     */
    public RectF getFaceRect() {
        return faceRect;
    }

    public void setFaceRect(RectF faceRect) {
        this.faceRect = faceRect;
    }

    private RectF faceRect;
    /**
     * One RectF per detected region; read back through getAcneAcneMarkRects.
     */
    private ArrayList<RectF> acneAcneMarkRects;
    /**
     * Written by setAcneTypeRects and read by getmAceTypeList. Nothing here ties its length or
     * order to the rectangle lists.
     */
    private ArrayList<MTSkinData.FLECK_TYPE> mAceTypeList;
    private ArrayList<RectF> fleckMarkRects;
    /**
     * The explicit null matches the default of an unset reference field, so it changes nothing.
     */
    private ArrayList<RectF> blackHeadsRects = null;//黑头

    //额头皱纹
    private boolean hasForeHeadWrinkle;//额头皱纹
    /**
     * The outer list holds separate paths, and each inner list holds the PointF vertices of one
     * path. For example, two forehead lines of five points each give a 2-element list of 5-point
     * lists.
     */
    private ArrayList<ArrayList<PointF>> foreHeadWrinklePathPoints;//额头皱纹点集合

    /**
     * Left and right sides are stored separately throughout, each with its own flag and its own
     * path list.
     */
    private boolean hasCrowFeedLeft;
    private boolean hasCrowFeedRight;
    private ArrayList<ArrayList<PointF>> leftCrowFeedPathPoints;
    private ArrayList<ArrayList<PointF>> rightCrowFeedPathPoints;

    /**
     * Uses the same flag-plus-paths layout as the crow's-feet fields above.
     */
    private boolean hasBlackEyeLeft;
    private boolean hasBlackEyeRight;
    private ArrayList<ArrayList<PointF>> leftBlackEyePathPoints;
    private ArrayList<ArrayList<PointF>> rightBlackEyePathPoints;

    //眼尾皱纹
    private boolean hasWrinkleLeft;//左眼尾皱纹
    private boolean hasWrinkleRight;//右眼尾皱纹
    private ArrayList<ArrayList<PointF>> leftEyeWrinklePathPoints;//左眼尾皱纹点集合
    private ArrayList<ArrayList<PointF>> rightEyeWrinklePathPoints;//右眼尾皱纹点集合

    /**
     * Point paths are kept apart from blackHeadsRects; the two are set independently and may
     * differ in count.
     */
    private ArrayList<ArrayList<PointF>> blackHeadPathPoints;

    //法令纹
    private boolean hasNasolabialFoldsRight;//右法令纹
    private boolean hasNasolabialFoldsLeft;//左法令纹

    /**
     * Like the other path lists, these stay null until set, so a false flag does not imply an
     * empty list.
     */
    private ArrayList<ArrayList<PointF>> leftNasolabialFoldsPath = null;
    private ArrayList<ArrayList<PointF>> rightNasolabialFoldsPath = null;

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<MTSkinData.FLECK_TYPE> getmAceTypeList() {
        return mAceTypeList;
    }

    /**
     * Stores into mAceTypeList, the field that getmAceTypeList reads.
     */
    public void setAcneTypeRects(ArrayList<MTSkinData.FLECK_TYPE> acneTypeRects) {
        this.mAceTypeList = acneTypeRects;
    }

    public ArrayList<RectF> getAcneAcneMarkRects() {
        return acneAcneMarkRects;
    }

    public void setAcneAcneMarkRects(ArrayList<RectF> acneAcneMarkRects) {
        this.acneAcneMarkRects = acneAcneMarkRects;
    }

    public ArrayList<RectF> getFleckMarkRects() {
        return fleckMarkRects;
    }

    public void setFleckMarkRects(ArrayList<RectF> fleckMarkRects) {
        this.fleckMarkRects = fleckMarkRects;
    }

    public ArrayList<RectF> getBlackHeadsRects() {
        return blackHeadsRects;
    }

    public void setBlackHeadsRects(ArrayList<RectF> blackHeadsRects) {
        this.blackHeadsRects = blackHeadsRects;
    }

    public ArrayList<ArrayList<PointF>> getForeHeadWrinklePathPoints() {
        return foreHeadWrinklePathPoints;
    }

    public boolean isHasCrowFeedLeft() {
        return hasCrowFeedLeft;
    }

    public boolean isHasCrowFeedRight() {
        return hasCrowFeedRight;
    }

    public ArrayList<ArrayList<PointF>> getLeftCrowFeedPathPoints() {
        return leftCrowFeedPathPoints;
    }

    public ArrayList<ArrayList<PointF>> getRightCrowFeedPathPoints() {
        return rightCrowFeedPathPoints;
    }

    public boolean isHasBlackEyeLeft() {
        return hasBlackEyeLeft;
    }

    public boolean isHasBlackEyeRight() {
        return hasBlackEyeRight;
    }

    public ArrayList<ArrayList<PointF>> getLeftBlackEyePathPoints() {
        return leftBlackEyePathPoints;
    }

    public ArrayList<ArrayList<PointF>> getRightBlackEyePathPoints() {
        return rightBlackEyePathPoints;
    }

    public boolean isHasWrinkleLeft() {
        return hasWrinkleLeft;
    }

    public boolean isHasWrinkleRight() {
        return hasWrinkleRight;
    }

    public ArrayList<ArrayList<PointF>> getLeftEyeWrinklePathPoints() {
        return leftEyeWrinklePathPoints;
    }

    public ArrayList<ArrayList<PointF>> getRightEyeWrinklePathPoints() {
        return rightEyeWrinklePathPoints;
    }

    public ArrayList<ArrayList<PointF>> getBlackHeadPathPoints() {
        return blackHeadPathPoints;
    }

    /**
     * In this pair the right-side accessor comes first, unlike the other pairs, so check the
     * method name rather than its position.
     */
    public boolean isHasNasolabialFoldsRight() {
        return hasNasolabialFoldsRight;
    }

    public boolean isHasNasolabialFoldsLeft() {
        return hasNasolabialFoldsLeft;
    }

    public ArrayList<ArrayList<PointF>> getLeftNasolabialFoldsPath() {
        return leftNasolabialFoldsPath;
    }

    public ArrayList<ArrayList<PointF>> getRightNasolabialFoldsPath() {
        return rightNasolabialFoldsPath;
    }

    public void setForeHeadWrinklePathPoints(ArrayList<ArrayList<PointF>> foreHeadWrinklePathPoints) {
        this.foreHeadWrinklePathPoints = foreHeadWrinklePathPoints;
    }

    public void setHasCrowFeedLeft(boolean hasCrowFeedLeft) {
        this.hasCrowFeedLeft = hasCrowFeedLeft;
    }

    public void setHasCrowFeedRight(boolean hasCrowFeedRight) {
        this.hasCrowFeedRight = hasCrowFeedRight;
    }

    public void setLeftCrowFeedPathPoints(ArrayList<ArrayList<PointF>> leftCrowFeedPathPoints) {
        this.leftCrowFeedPathPoints = leftCrowFeedPathPoints;
    }

    public void setRightCrowFeedPathPoints(ArrayList<ArrayList<PointF>> rightCrowFeedPathPoints) {
        this.rightCrowFeedPathPoints = rightCrowFeedPathPoints;
    }

    public void setHasBlackEyeLeft(boolean hasBlackEyeLeft) {
        this.hasBlackEyeLeft = hasBlackEyeLeft;
    }

    public void setHasBlackEyeRight(boolean hasBlackEyeRight) {
        this.hasBlackEyeRight = hasBlackEyeRight;
    }

    public void setLeftBlackEyePathPoints(ArrayList<ArrayList<PointF>> leftBlackEyePathPoints) {
        this.leftBlackEyePathPoints = leftBlackEyePathPoints;
    }

    public void setRightBlackEyePathPoints(ArrayList<ArrayList<PointF>> rightBlackEyePathPoints) {
        this.rightBlackEyePathPoints = rightBlackEyePathPoints;
    }

    public void setHasWrinkleLeft(boolean hasWrinkleLeft) {
        this.hasWrinkleLeft = hasWrinkleLeft;
    }

    public void setHasWrinkleRight(boolean hasWrinkleRight) {
        this.hasWrinkleRight = hasWrinkleRight;
    }

    public void setLeftEyeWrinklePathPoints(ArrayList<ArrayList<PointF>> leftEyeWrinklePathPoints) {
        this.leftEyeWrinklePathPoints = leftEyeWrinklePathPoints;
    }

    public void setRightEyeWrinklePathPoints(ArrayList<ArrayList<PointF>> rightEyeWrinklePathPoints) {
        this.rightEyeWrinklePathPoints = rightEyeWrinklePathPoints;
    }

    /**
     * Keeps the caller's reference, so a later clear() by the caller also empties this object's
     * list.
     */
    public void setBlackHeadPathPoints(ArrayList<ArrayList<PointF>> blackHeadPathPoints) {
        this.blackHeadPathPoints = blackHeadPathPoints;
    }

    public void setHasNasolabialFoldsRight(boolean hasNasolabialFoldsRight) {
        this.hasNasolabialFoldsRight = hasNasolabialFoldsRight;
    }

    public void setHasNasolabialFoldsLeft(boolean hasNasolabialFoldsLeft) {
        this.hasNasolabialFoldsLeft = hasNasolabialFoldsLeft;
    }

    public void setLeftNasolabialFoldsPath(ArrayList<ArrayList<PointF>> leftNasolabialFoldsPath) {
        this.leftNasolabialFoldsPath = leftNasolabialFoldsPath;
    }

    public void setRightNasolabialFoldsPath(ArrayList<ArrayList<PointF>> rightNasolabialFoldsPath) {
        this.rightNasolabialFoldsPath = rightNasolabialFoldsPath;
    }

    /**
     * These forehead flag accessors come last in the class but pair with
     * foreHeadWrinklePathPoints.
     */
    public boolean isHasForeHeadWrinkle() {
        return hasForeHeadWrinkle;
    }

    public void setHasForeHeadWrinkle(boolean hasForeHeadWrinkle) {
        this.hasForeHeadWrinkle = hasForeHeadWrinkle;
    }
}
