/*
 * Maps each lip finish to a native type code, a name string and an icon drawable, plus a
 * server-side model name and a statistics label. The lookups accept a native code or a server name
 * and fall back to MOIST when nothing matches.
 */
package com.renvozo.makeupeditor.configuration;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.renvozo.makeupeditor.AppResources;

public enum MouthType {
    /**
     * The constructor takes the server name before the statistics label, so "Glossy" becomes
     * mServiceName and "亮泽" becomes mStaticsName. Declaration order is not native order: WATER is
     * 1 and MOIST is 0.
     */
    WATER(1, AppResources.StringRes2.mouth_water, AppResources.DrawableRes2.v3_beauty_part_mouth_water_ic, "Glossy", "亮泽"),
    MOIST(0, AppResources.StringRes2.mouth_moist, AppResources.DrawableRes2.v3_beauty_part_mouth_moist_ic, "Moisten", "滋润"),
    MATT(2, AppResources.StringRes2.mouth_matt, AppResources.DrawableRes2.v3_beauty_part_mouth_matt_ic, "Matt", "雾面"),
    BIT(3, AppResources.StringRes2.mouth_bit, AppResources.DrawableRes2.v3_beauty_part_mouth_bitelips_ic, "BittenLips", "咬唇");
    /**
     * 嘴唇类型
     */
    private int mNativeType;
    /**
     * 图标
     */
    private int mIconRes;
    /**
     * 名称
     */
    private int mNameRes;
    /**
     * 静态化名称
     */
    private String mStaticsName;
    /**
     * 对应的服务端型号
     */
    private String mServiceName;

    MouthType(int nativeType, @StringRes int nameRes, @DrawableRes int iconRes, String serviceName,
              String staticsName) {
        this.mNativeType = nativeType;
        this.mIconRes = iconRes;
        this.mNameRes = nameRes;
        mStaticsName = staticsName;
        this.mServiceName = serviceName;
    }

    /**
     * Scans every constant linearly by native code, so an unknown code such as 5 returns MOIST
     * rather than null.
     */
    public static MouthType get(int nativeType) {
        for (MouthType mouthType : values()) {
            if (mouthType.getNativeType() == nativeType) {
                return mouthType;
            }
        }
        return getDefault();
    }

    /**
     * Compares with case-sensitive equals on the server name, so "glossy" or a null name matches
     * nothing and yields MOIST.
     */
    public static MouthType getByServiceName(String name) {
        for (MouthType mouthType : values()) {
            if (mouthType.getServiceName().equals(name)) {
                return mouthType;
            }
        }
        return getDefault();
    }

    public static MouthType getDefault() {
        return MOIST;
    }

    public @DrawableRes
    int getIconRes() {
        return mIconRes;
    }

    public int getNameRes() {
        return mNameRes;
    }

    public int getNativeType() {
        return mNativeType;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public String getStaticsName() {
        return mStaticsName;
    }
}
