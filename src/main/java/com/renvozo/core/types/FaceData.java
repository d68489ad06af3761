package com.renvozo.core.types;

/**
 * Face attributes that the image engines report.
 */
public class FaceData {
    public enum MTGender {
        UNDEFINE_GENDER,
        MALE,
        FEMALE
    }
}
