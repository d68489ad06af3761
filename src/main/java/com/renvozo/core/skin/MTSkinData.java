/*
 * Holds one skin-analysis result as public fields, grouped by finding, and owns an MTSkinResult
 * that is created with the object. The setter methods pass analysis options into that MTSkinResult
 * under fixed string keys. Each setter returns the boolean that comes back from the keyed call.
 * recycle releases the MTSkinResult's native instance once. The nested enums turn integer codes
 * into typed values, and each falls back to a default constant when the code is unknown.
 */
package com.renvozo.core.skin;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * this class represent the skin analysis result.
 * Not all the parameters here are valid, please refer to the type of result to decide which parameter to use.
 */
public class MTSkinData {

    public float sensitiveScore;
    public boolean isSensitive;


    public int skinLevel = 0;
    public int grayValue = 0;
    public int skinToneID = 0;
    public int skinTone24 = 0;
    public int skinBrightLvl = 0;
    public int skinHueDelta = 0;
    public int lipBrightLvl = 0;

    public float[] acneAcneMarkAreaRectConf;
    public float acneAcneMarkAreaPercent;
    public ArrayList<RectF> acneAcneMarkRects;

    public float[] acneMarkAreaRectConf;
    public float acneMarkAreaPercent;
    public ArrayList<RectF> acneMarkRects;
    public float acneMarkScore;

    public float[] nevusRectConf;
    public float nevusAreaPercent;
    public ArrayList<RectF> nevusRects;
    public float nevusScore;

    /**
     * The explicit 0 and null starts match Java's defaults, so a null list here means the list was
     * never assigned, not that the list is empty.
     */
    public float fleckAreaPercent = 0.f;
    public ArrayList<RectF> fleckRects = null;
    /**
     * The entries are FLECK_TYPE values, which FLECK_TYPE.get resolves from numeric labels.
     */
    public ArrayList<FLECK_TYPE> fleckTypes = null;

    public ArrayList<RectF> flawRects = null;
    /**
     * Flaw labels reuse FLECK_TYPE, so a label with no matching constant reads back as
     * fleck_healthy.
     */
    public ArrayList<FLECK_TYPE> flawLabels = null;
    public float[] flawRectConfs = null;

    public float generalAcneScore;
    public float[] generalAcneRectsConfidence;
    public ArrayList<RectF> generalAcneRects;


    public int[] skinBGRValues;
    public int[] skinHSVValues;
    public int[] matchColorBGRValues;
    public int[] lipBGRValues;

    /**
     * Stays null until it is assigned; SKIN_TYPE.create turns codes 0 to 3 into a value.
     */
    public SKIN_TYPE skinType;

    public boolean hasPandaEyeLeft;
    public boolean hasPandaEyeRight;
    public boolean hasPandaEyeLeftNonShadow;
    public boolean hasPandaEyeRightNonShadow;
    public boolean hasPandaEyeLeftShadow;
    public boolean hasPandaEyeRightShadow;

    public boolean hasBlackEyeLeft;
    public boolean hasBlackEyeRight;

    public ArrayList<ArrayList<PointF>> leftTearThroughPathPoints;
    public ArrayList<ArrayList<PointF>> rightTearThroughPathPoints;
    public ArrayList<ArrayList<PointF>> leftBlackEyePathPoints;
    public ArrayList<ArrayList<PointF>> rightBlackEyePathPoints;
    /**
     * Level and type lists hold values built by PANDAEYE_LEVEL.create and PANDAEYE_TYPE.create
     * from integer codes.
     */
    public ArrayList<PANDAEYE_LEVEL> leftBlackEyeLevel;
    public ArrayList<PANDAEYE_LEVEL> rightBlackEyeLevel;
    public ArrayList<PANDAEYE_TYPE> leftBlackEyeType;
    public ArrayList<PANDAEYE_TYPE> rightBlackEyeType;


    public float leftCrowFeedAreaPercent;  //鱼尾纹面积
    public float rightCrowFeedAreaPercent;
    public boolean hasCrowFeedLeft;     //是否有鱼尾纹
    public boolean hasCrowFeedRight;
    public ArrayList<ArrayList<PointF>> leftCrowFeedPathPoints;
    public ArrayList<ArrayList<PointF>> rightCrowFeedPathPoints;

    public float leftEyeWrinkleAreaPercent;
    public float rightEyeWrinkleAreaPercent;
    public boolean hasFineLineLeft;         //是否有眼部细纹
    public boolean hasFineLineRight;
    public boolean hasWrinkleLeft;
    public boolean hasWrinkleRight;
    public ArrayList<ArrayList<PointF>> leftEyeWrinklePathPoints;
    public ArrayList<ArrayList<PointF>> rightEyeWrinklePathPoints;

    public float foreHeadWrinkleAreaPercent;
    public boolean hasForeHeadWrinkle;          //是否有抬头纹
    public ArrayList<ArrayList<PointF>> foreHeadWrinklePathPoints;


    public boolean hasRosaceaChin;
    public boolean hasRosaceaForehead;
    public boolean hasRosaceaLeftcheek;
    public boolean hasRosaceaRightcheek;
    public boolean hasRosaceaNose;
    public RectF rosaceaChinRect;
    public RectF rosaceaForeheadRect;
    public RectF rosaceaLeftcheekRect;
    public RectF rosaceaRightcheekRect;
    public RectF rosaceaNoseRect;

    public boolean hasPoresForeHead;
    public boolean hasPoresLeftCheek;
    public boolean hasPoresRightCheek;

    public ArrayList<ArrayList<PointF>> shinyPathPoints;
    public float shinyAreaPercent = 0.f;
    public ArrayList<RectF> shinyRects = null;

    public ArrayList<ArrayList<PointF>> blackHeadPathPoints;
    public float blackHeadsAreaPercent = 0.f;
    public ArrayList<RectF> blackHeadsRects = null;

    public boolean hasPoresBetweenBrow;

    public ArrayList<ArrayList<PointF>> frontForeheadWrinkleSegPathPoints;   //正脸区抬头纹
    public boolean hasFrontForeheadWrinkleSeg;

    public ArrayList<ArrayList<PointF>> leftNasolabialFoldsPath = null;       //左法令纹
    public ArrayList<ArrayList<PointF>> rightNasolabialFoldsPath = null;    //右法令纹

    public boolean hasNasolabialFoldsLeft;  //左法令纹
    public boolean hasNasolabialFoldsRight;     //右法令纹
    public float leftNasolabialFoldsAreaPercent;    //左法令纹区域百分比
    public float rightNasolabialFoldsAreaPercent;   //右法令纹区域百分比

    public ArrayList<ArrayList<PointF>> leftFrontNasolabialFoldsPathPoints;     //左法令纹
    public ArrayList<ArrayList<PointF>> rightFrontNasolabialFoldsPathPoints;    //右法令纹
    public boolean hasFrontNasolabialFoldsLeft;     //左法令纹
    public boolean hasFrontNasolabialFoldsRight;    //右法令纹

    public ArrayList<ArrayList<PointF>> leftFrontCrowFeedPathPoints;
    public ArrayList<ArrayList<PointF>> rightFrontCrowFeedPathPoints;
    public boolean hasFrontCrowFeedLeft;      //是否有鱼尾纹
    public boolean hasFrontCrowFeedRight;

    public float skinAge;

    /**
     * Built by the field initializer, so every MTSkinData allocates a native result instance at
     * construction. The setters below write into it, and recycle frees it.
     */
    protected MTSkinResult result = new MTSkinResult();


    public MTSkinData() {

    }

    /**
     * Constants are declared in rising severity, and create maps codes 0 to 3 onto them in that
     * order.
     */
    public enum PANDAEYE_LEVEL {
        PE_LEVEL_None,//非眼袋
        PE_LEVEL_Mild,//轻度
        PE_LEVEL_Moderate,//中度
        PE_LEVEL_Serious;//重度

        /**
         * Codes 0 to 3 select the constant in declaration order. Any other value, such as -1 or 4,
         * matches no case and leaves rst at PE_LEVEL_None, so a bad code reads the same as code 0.
         */
        public static PANDAEYE_LEVEL create(int n) {
            PANDAEYE_LEVEL rst = PE_LEVEL_None;
            switch (n) {
                case 0:
                    rst = PE_LEVEL_None;
                    break;
                case 1:
                    rst = PE_LEVEL_Mild;
                    break;
                case 2:
                    rst = PE_LEVEL_Moderate;
                    break;
                case 3:
                    rst = PE_LEVEL_Serious;
                    break;
            }

            return rst;
        }
    }

    public enum PANDAEYE_TYPE {
        eye_bloodVessel,//血管型
        eye_shadow,//阴影
        eye_pigment;//色素型

        /**
         * Codes 0, 1 and 2 map in declaration order. An unmatched code such as 5 keeps the initial
         * eye_bloodVessel, so it cannot be told apart from code 0.
         */
        public static PANDAEYE_TYPE create(int n) {
            PANDAEYE_TYPE rst = eye_bloodVessel;
            switch (n) {
                case 0:
                    rst = eye_bloodVessel;
                    break;
                case 1:
                    rst = eye_shadow;
                    break;
                case 2:
                    rst = eye_pigment;
                    break;
            }

            return rst;
        }
    }

    public enum SKIN_TYPE {
        skinType_oil("skinType_oil"),
        skinType_dry("skinType_dry"),
        skinType_neutral("skinType_neutral"),
        skinType_combination("skinType_combination");

        /**
         * Set from the constructor argument, which for every constant matches the constant's own
         * name, so toString gives strings like "skinType_dry".
         */
        public String typeName;

        SKIN_TYPE(String name) {
            this.typeName = name;
        }

        /**
         * Codes 0 to 3 map in declaration order. Any other code returns skinType_oil, the same
         * result as code 0.
         */
        public static SKIN_TYPE create(int n) {
            SKIN_TYPE rst = skinType_oil;
            switch (n) {
                case 0:
                    rst = skinType_oil;
                    break;
                case 1:
                    rst = skinType_dry;
                    break;
                case 2:
                    rst = skinType_neutral;
                    break;
                case 3:
                    rst = skinType_combination;
                    break;
            }
            return rst;
        }

        @Override
        public String toString() {
            return typeName;
        }
    }

    /**
     * The labels are not contiguous: none of the constants uses label 1. The integer comes from
     * the label field, not from the ordinal, so fleck_spot has ordinal 1 but label 2.
     */
    public enum FLECK_TYPE {
        fleck_healthy("健康", 0),
        fleck_spot("色斑", 2),//色斑为色素沉积性皮肤损害，可见于皮肤、毛发和粘膜周围。
        fleck_nevus("痣", 3),
        fleck_pimple_acne("粉刺", 4),
        fleck_acne_mark("痘印", 5),
        fleck_papule("丘疹", 6),
        fleck_tophus("囊肿", 7);

        /**
         * This field is separate from Enum.name(). toString returns this field, so toString and
         * name() give different strings for the same constant.
         */
        public final String name;
        public final int label;

        FLECK_TYPE(String name, int label) {
            this.name = name;
            this.label = label;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose label is equal.
         * Label 1, or any value with no match, returns fleck_healthy, the same result as label 0.
         */
        public static FLECK_TYPE get(int label) {
            FLECK_TYPE[] values = FLECK_TYPE.values();
            for (FLECK_TYPE type : values) {
                if (type.label == label) return type;
            }
            return fleck_healthy;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * The isRecycle check stops a second call from destroying the native instance again. The null
     * check covers a subclass that replaced result with null.
     */
    public void recycle() {
        if (result != null && !result.isRecycle()) {
            result.recycle();
        }
    }

    /**
     * Stored under the "SkinTone_RequireEnhance" key of the native result. The returned boolean is
     * whatever the native setter reports.
     */
    public boolean setSkinToneRequireEnhance(boolean enhance) {
        return result.setBooleanValueForKey("SkinTone_RequireEnhance", enhance);

    }

    public boolean setSkinDataFacePitchAngle(float pitchAngle) {

        return result.setFloatValueForKey("PITCH_ANGLE", pitchAngle);

    }

    public boolean setSkinDataFaceYawAngle(float yawAngle) {

        return result.setFloatValueForKey("YAW_ANGLE", yawAngle);

    }

    /**
     * The roll angle uses the key "FaceAngle", whereas pitch and yaw use "PITCH_ANGLE" and
     * "YAW_ANGLE".
     */
    public boolean setSkinDataFaceRollAngle(float rollAngle) {

        return result.setFloatValueForKey("FaceAngle", rollAngle);

    }

    public boolean setSkinFlawRequireEnhance(boolean isEnhanced) {

        return result.setBooleanValueForKey("SkinFlaw_isEnhanced", isEnhanced);

    }

    /**
     * The threshold is passed through unchanged; no range check is made on the Java side.
     */
    public boolean setSkinFlawThreshold(float flawThr) {

        return result.setFloatValueForKey("SkinFlaw_thr", flawThr);

    }
}
