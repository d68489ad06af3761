/*
 * Enumerates the makeup and AR decoration parts, pairing each with an app-side value, a native
 * value, a plist dictionary key, an optional statistics label, an AR flag and an optional
 * ARPlistDataType. The two static lookups turn either numbering into a constant by scanning
 * values(). They return UNKNOWN on a miss, so callers always get a non-null result. Four
 * constructors chain into the six-argument one, which fills a missing statistics label with null
 * and a missing AR flag with false.
 */
package com.renvozo.makeupeditor.configuration;

import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataType;

public enum PartPosition {

    /**
     * UNKNOWN carries -1 for both numbers, an empty dictionary name and a null data type, so a
     * lookup miss gives null from getARPlistDataType().
     */
    UNKNOWN(null, -1, -1, ""),
    FOUNDATION(ARPlistDataType.FOUNDATION, 0, 1, "FundationPlist", "粉底"),    //粉底
    MOUTH(ARPlistDataType.MOUTH, 1, 2, "MouthPlist", "唇彩"),                //唇彩
    BLUSHER(ARPlistDataType.BLUSHER, 2, 3, "BlusherPlist", "腮红"),            //腮红
    BRONZERS(ARPlistDataType.BRONZERS, 3, 6, "BronzersPlist", "五官立体"),            //五官立体
    EYE_BROW(ARPlistDataType.EYEBROW, 4, 4, "EyeBrowPlist", "眉毛"),        //眉毛
    EYE_SHADOW(ARPlistDataType.EYESHADOW, 5, 5, "EyePlist", "眼影"),            //眼影
    EYE_LINER(ARPlistDataType.EYELINER, 6, 10, "EyeLinerPlist", "眼线"),        //眼线
    EYE_LASH(ARPlistDataType.EYELASH, 7, 11, "EyeLashPlist", "睫毛"),            //睫毛
    DOUBLE_EYELID(ARPlistDataType.DOUBLE_EYELID, 8, 9, "DoubleeyelidPlist", "双眼皮"),//双眼皮
    EYE_PUPIL(ARPlistDataType.EYE_PUPIL, 9, 7, "EyePupilPlist", "美瞳"),//美瞳
    ACCESSORIES(ARPlistDataType.ACCESSORIES, 10, 8, "AccessoriesPlist", "装扮"),//装扮
    /**
     * The colour entries, BEAUTY_DEGREE and AR pass a null data type. The native values of the
     * colour entries (601, 401, 1001, 1101) lie far above those of the base parts.
     */
    BLUSHER_COLOR(null, 11, 601, "BlusherColorPlist", "腮红"), //腮红
    EYE_BROW_COLOR(null, 12, 401, "EyeBrowColorPlist"),//眉毛
    EYE_LINER_COLOR(null, 13, 1001, "EyeLinerColorPlist"), //眼线
    EYE_LASH_COLOR(null, 14, 1101, "EyeLashColorPlist"), //睫毛
    MAKEUP_FIRST(ARPlistDataType.MAKEUP_FIRST, 15, 13, "MakeupFirstPlist"),
    MAKEUP_BACK(ARPlistDataType.MAKEUP_BACK, 16, 14, "MakeupBackPlist"),
    @Deprecated
    BEAUTY_DEGREE(null, 17, 15, "BeautyPlist"),
    HAIR(ARPlistDataType.HAIR, 18, 12, "HairPlist", "染发"),
    @Deprecated
    AR(null, 19, 16, "ARPlist"),
    /**
     * From WATERMARK on, the fifth argument is a boolean, which picks the overload that sets isAr
     * to true and leaves statisticName null.
     */
    WATERMARK(ARPlistDataType.WATERMARK, 20, 17, "WaterMarkPlist", true),
    HEADWEAR(ARPlistDataType.HEADDRESS, 21, 21, "HeadwearPlist", true),
    FACE_DECORATE(ARPlistDataType.FACE_DECORATE, 22, 22, "FacedecoratePlist", true),
    EARDROP(ARPlistDataType.EAR_DROP, 23, 23, "EardropPlist", true),
    EYE_DECORATE(ARPlistDataType.EYE_DECORATE, 24, 24, "EyedecoratePlist", true),
    ATMOSPHERE(ARPlistDataType.ATMOSPHERE, 25, 25, "AtmospherePlist", true),
    NECKLACE(ARPlistDataType.NECKLACE, 26, 26, "NecklacePlist", true),
    BACKSIDE(ARPlistDataType.BACKSIDE, 27, 27, "BacksidePlist", true),
    SPECIAL_FACE_DECORATE(ARPlistDataType.SPECIAL_FACE_DECORATE, 28, 28, "SpecialfacedecoratePlist", true),;

    private int value;
    private int nativeValue;
    private String dictName;
    private String statisticName;
    private boolean isAr; //是否是ar相关部位
    private ARPlistDataType mARPlistDataType;

    PartPosition(ARPlistDataType dataType, int value, int nativeValue, String dictName) {
        this(dataType, value, nativeValue, dictName, null);
    }

    PartPosition(ARPlistDataType dataType, int value, int nativeValue, String dictName, String statisticName) {
        this(dataType, value, nativeValue, dictName, statisticName, false);
    }

    PartPosition(ARPlistDataType dataType, int value, int nativeValue, String dictName, boolean isAr) {
        this(dataType, value, nativeValue, dictName, null, isAr);
    }

    PartPosition(ARPlistDataType dataType, int value, int nativeValue, String dictName, String statisticName, boolean isAr) {
        this.value = value;
        this.nativeValue = nativeValue;
        this.dictName = dictName;
        this.statisticName = statisticName;
        this.isAr = isAr;
        mARPlistDataType = dataType;
    }

    /**
     * Matches the app-side value: get(3) returns BRONZERS and get(29) returns UNKNOWN.
     */
    public static PartPosition get(int value) {
        for (PartPosition part : values()) {
            if (part.value == value) {
                return part;
            }
        }
        return UNKNOWN;
    }

    /**
     * 根据底层type获取部位枚举类型
     */
    public static PartPosition getByNativeValue(int type) {
        for (PartPosition part : values()) {
            if (part.nativeValue == type) {
                return part;
            }
        }
        return UNKNOWN;
    }

    public ARPlistDataType getARPlistDataType() {
        return mARPlistDataType;
    }

    public String getDictName() {
        return dictName;
    }

    public int getNativeValue() {
        return nativeValue;
    }

    public String getStatisticName() {
        return statisticName;
    }

    public int getValue() {
        return value;
    }

    public boolean isAr() {
        return isAr;
    }
}
