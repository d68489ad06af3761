/*
 * Turns the attribute scores of an MTFaceFeature into an integer age and enum labels for gender,
 * race and each eye's eyelid shape. Every reader looks up fixed keys in the feature's attributes
 * map, converts each value with BoxingUtil.floatOrZero and compares the scores against 0.5. No
 * state is kept, so the methods can be called in any order.
 */
package com.renvozo.makeupfacedetector.feature;

import android.support.annotation.NonNull;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.makeupcore.util.BoxingUtil;

/**
 * <b>功能描述</b>： 用于根据 MTFaceFeature 解析年龄，性别，眼睑类型，肤色
 */


public class FaceFeatureAttribute {


    /**
     * 解析年龄
     *
     * @param feature 数据源
     */
    public static int getAge(@NonNull MTFaceFeature feature) {
        // The cast truncates toward zero, e.g. 27.8 becomes 27.
        return (int) BoxingUtil.floatOrZero(feature.attributes.get("MTFACE_ATTR_AGE"));
    }

    /**
     * 解析性别
     */
    public enum Gender {
        UNKNOWN,
        MALE, FEMALE;

        @NonNull
        public static Gender get(@NonNull MTFaceFeature feature) {
            float male = BoxingUtil.floatOrZero(feature.attributes.get("MTFACE_ATTR_GENDER_male"));
            float female = BoxingUtil.floatOrZero(feature.attributes.get("MTFACE_ATTR_GENDER_female"));

            // UNKNOWN only when both scores are below 0.5; otherwise the larger score wins and a
            // tie, e.g. 0.5 and 0.5, gives FEMALE.
            if (male < 0.5 && female < 0.5) {
                return UNKNOWN;
            }

            return male > female ? MALE : FEMALE;
        }
    }

    /**
     * 肤色
     */
    public enum Race {
        UNKNOWN, BLACK, WHITE, YELLOW;

        @NonNull
        public static Race get(@NonNull MTFaceFeature feature) {
            float black = BoxingUtil.floatOrZero(feature.attributes.get("MTFACE_ATTR_RACE_black"));
            float yellow = BoxingUtil.floatOrZero(feature.attributes.get("MTFACE_ATTR_RACE_yellow"));
            float white = BoxingUtil.floatOrZero(feature.attributes.get("MTFACE_ATTR_RACE_white"));

            // Checked in the fixed order black, yellow, white with a strict 0.5 bound, so black
            // 0.6 and yellow 0.7 gives BLACK and exactly 0.5 matches nothing.
            if (black > 0.5) {
                return BLACK;
            } else if (yellow > 0.5) {
                return YELLOW;
            } else if (white > 0.5) {
                return WHITE;
            }

            return UNKNOWN;
        }
    }

    /**
     * 眼皮形状的单双
     */
    public enum Eyelid {
        UNKNOWN, SINGLE, DOUBLE, DOUBLE_INSIDE;

        /**
         * Holds the left and right results; the constructor is package-private, so pairs come from
         * get.
         */
        public static class EyelidPair {
            EyelidPair(Eyelid leftEyelid, Eyelid rightEyelid) {
                this.leftEyelid = leftEyelid;
                this.rightEyelid = rightEyelid;
            }

            private Eyelid leftEyelid;
            private Eyelid rightEyelid;
        }

        @NonNull
        public static EyelidPair get(@NonNull MTFaceFeature feature) {
            // The left eye is evaluated first, then the right, using the same rules.
            return new EyelidPair(get(feature, true), get(feature, false));
        }

        // 根据三个指标来综合判断
        @NonNull
        public static Eyelid get(@NonNull MTFaceFeature feature,boolean left) {
            float l_doubleEyelidValue = BoxingUtil.floatOrZero(feature.attributes.get(
                    left ? "MTFACE_ATTR_LEFT_EYELID_DOUBLE" : "MTFACE_ATTR_RIGHT_EYELID_DOUBLE"));
            float doubleEyelidValueInside = BoxingUtil.floatOrZero(feature.attributes.get(left ? "MTFACE_ATTR_LEFT_EYELID_DOUBLE_INSIDE" : "MTFACE_ATTR_RIGHT_EYELID_DOUBLE_INSIDE"));
            float singleEyelidVlaue = BoxingUtil.floatOrZero(feature.attributes.get(left ? "MTFACE_ATTR_LEFT_EYELID_SINGLE" : "MTFACE_ATTR_RIGHT_EYELID_SINGLE"));

            // Priority is DOUBLE, then DOUBLE_INSIDE, then SINGLE, each needing a score above 0.5;
            // e.g. double 0.4, inside 0.6 and single 0.9 gives DOUBLE_INSIDE.
            return l_doubleEyelidValue > 0.5
                    ? DOUBLE
                    : doubleEyelidValueInside > 0.5
                    ? DOUBLE_INSIDE
                    : singleEyelidVlaue > .5 ? SINGLE : UNKNOWN;
        }
    }
}
