/*
 * Holds a fixed list of three face attribute types (age, gender, race) and an enum of picture
 * scenes; the getter returns the one shared static array.
 */
package com.renvozo.makeupeditor.util;

import com.renvozo.face.detect.feature.MTAttributeDetector;

public class CloudPictureCollectionUtil {

    private static MTAttributeDetector.MTAttributeType[] attributeTypes = new MTAttributeDetector.MTAttributeType[]{MTAttributeDetector.MTAttributeType.AGE, MTAttributeDetector.MTAttributeType.GENDER,MTAttributeDetector.MTAttributeType.RACE};

    public static MTAttributeDetector.MTAttributeType[] getAttributeTypes() {
        return attributeTypes;
    }

    public enum Scene{
        //unknow
        UnKnow,
        //老人照
        Senior,
        //自拍照
        Selfie,
        //人像分析
        FacialAnalysis
    }
}
