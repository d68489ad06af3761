/*
 * Lists the AR categories. Each carries a numeric type, a string resource for its display name, a
 * single-type flag and a statistics label, and get maps a type number back to its constant.
 */
package com.renvozo.makeupselfie.camera.ar.model;

import android.support.annotation.StringRes;

import com.renvozo.makeupselfie.R;

/**
 * AR分类
 */
public enum ArCategory {

    /**
     * The only constant built with singleType false; every other constant goes through the
     * three-argument constructor, which passes true.
     */
    CONCRETE(-1, R.string.ar_category_name_hot, false, "造型"),
    GLASSES(1, R.string.ar_category_name_glasses, "眼镜"),
    HAT(2, R.string.ar_category_name_hat, "帽子"),
    EARRING(3, R.string.ar_category_name_earring, "耳饰"),
    HEADWEAR(4, R.string.ar_category_name_headwear, "头饰");

    private int mType;

    @StringRes
    private int mNameStringRes;

    private boolean mSingleType;

    private String mStaticsName;

    ArCategory(int type, @StringRes int nameStringRes, String staticsName) {
        this(type, nameStringRes, true, staticsName);
    }

    ArCategory(int type, @StringRes int nameStringRes, boolean singleType, String staticsName) {
        mType = type;
        mNameStringRes = nameStringRes;
        mSingleType = singleType;
        mStaticsName = staticsName;
    }

    public int getType() {
        return mType;
    }

    @StringRes
    public int getNameStringRes() {
        return mNameStringRes;
    }

    public boolean isSingleType() {
        return mSingleType;
    }

    public String getStaticsName() {
        return mStaticsName;
    }

    /**
     * Scans values() in order; an unmatched type such as 7 falls back to CONCRETE instead of
     * returning null.
     */
    public static ArCategory get(int type) {
        for (ArCategory category : values()) {
            if (category.getType() == type) {
                return category;
            }
        }
        return CONCRETE;
    }
}
