package com.renvozo.makeupcore.bean;

import java.io.Serializable;

/**
 * A face model that the app downloads, for a range of app versions.
 */
public class ModelBean implements Serializable {

    private String url;
    private int minversion;
    private int maxversion;

    public ModelBean() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMinversion() {
        return minversion;
    }

    public void setMinversion(int minversion) {
        this.minversion = minversion;
    }

    public int getMaxversion() {
        return maxversion;
    }

    public void setMaxversion(int maxversion) {
        this.maxversion = maxversion;
    }
}
