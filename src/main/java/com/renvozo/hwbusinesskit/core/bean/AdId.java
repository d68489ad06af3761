package com.renvozo.hwbusinesskit.core.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One ad id of a platform. ad_id may hold several ids separated by commas, of which
 * {@link #getAdId(int)} picks one; style and cache_mode (0 = any mode) narrow where it applies.
 */
public class AdId implements Cloneable, Serializable {

    private String ad_id = "";
    private String style = "";
    private int cache_mode;

    @Override
    public AdId clone() {
        AdId clone = null;
        try {
            clone = (AdId) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return clone;
    }

    public String getAd_id() {
        return ad_id;
    }

    /**
     * @param index position in the comma separated list; a negative or too large index gives the
     *              first id
     */
    public String getAdId(int index) {
        if (TextUtils.isEmpty(ad_id)) {
            return "";
        }
        String[] ids = ad_id.split(",");
        if (index < 0 || index >= ids.length) {
            index = 0;
        }
        return ids[index].trim();
    }

    public int getCache_mode() {
        return cache_mode;
    }

    public String getStyle() {
        return style;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setCache_mode(int cache_mode) {
        this.cache_mode = cache_mode;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
