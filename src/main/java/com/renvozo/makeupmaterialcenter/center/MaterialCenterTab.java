/*
 * Lists the material center tabs, each with a numeric id, a title string resource and a layout
 * style (null for RECOMMEND). locationValues decides which tabs appear: all five when
 * ChannelInfo's country code is in the list below, otherwise four without BRAND. The order of the
 * array it returns is the page order the activity uses for its pager, indicator and fragment list.
 */
package com.renvozo.makeupmaterialcenter.center;

import android.support.annotation.StringRes;

import com.renvozo.makeupcore.config.ChannelInfo;
import com.renvozo.makeupmaterialcenter.R;

public enum MaterialCenterTab {

    /**
     * Ids 0 to 4 match the ordinals in declaration order.
     */
    RECOMMEND(0, R.string.home_makeup_recommend, null),
    STYLE(1, R.string.material_center_tab_title_style, LayoutStyle.GRID),
    FILM(2, R.string.material_center_tab_title_film, LayoutStyle.LINEAR),
    BRAND(3, R.string.material_center_tab_title_brand, LayoutStyle.LINEAR),
    STAR(4, R.string.material_center_tab_title_star, LayoutStyle.GRID),
    ;

    // RECOMMEND, STYLE, FILM, STAR 数组
    private static MaterialCenterTab[] mExcludeBrandTabs;

    private static String[] INCLUDE_BRAND_COUNTRIES_CODE = {
            "CN", "HK", "JP", "KR", "TH", "ID", "SG", "TW", "MY", "VN",
            "PH", "AU", "NZ", "CA", "FR", "IT", "DE", "MX", "BR", "ES", "PT",
            "RU"
    };
    private int mId;
    @StringRes
    private int mTitle;
    private LayoutStyle mLayoutStyle;

    MaterialCenterTab(int id, int title, LayoutStyle layoutStyle) {
        mId = id;
        mTitle = title;
        mLayoutStyle = layoutStyle;
    }

    /**
     * Linear search by id; an unknown id such as 9 falls back to RECOMMEND instead of returning
     * null.
     */
    public static MaterialCenterTab getTab(int tabId) {
        for (MaterialCenterTab tab : values()) {
            if (tab.getId() == tabId) {
                return tab;
            }
        }
        return RECOMMEND;
    }

    /**
     * The match ignores case, so "jp" counts. A null country code never matches, so the BRAND tab
     * is left out.
     */
    public static boolean isIncludeBrandTab() {
        boolean isIncludeBrandTab = false;
        String channel = ChannelInfo.getCountryCode();
        for (String code : INCLUDE_BRAND_COUNTRIES_CODE) {
            if (code.equalsIgnoreCase(channel)) {
                isIncludeBrandTab = true;
                break;
            }
        }
        return isIncludeBrandTab;
    }

    /**
     * values() returns a new array on each call, while the four-tab array is one shared instance,
     * so a change a caller made to it would show in later calls.
     */
    public static MaterialCenterTab[] locationValues() {
        if (isIncludeBrandTab()) {
            return values();
        } else {
            if (mExcludeBrandTabs == null) {
                mExcludeBrandTabs = new MaterialCenterTab[]{
                        RECOMMEND, STYLE, FILM, STAR
                };
            }
            return mExcludeBrandTabs;
        }
    }

    public int getId() {
        return mId;
    }

    public LayoutStyle getLayoutStyle() {
        return mLayoutStyle;
    }

    @StringRes
    public int getTitle() {
        return mTitle;
    }

    public enum LayoutStyle {
        LINEAR, GRID
    }
}
