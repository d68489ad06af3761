package com.renvozo.makeupcore.bean;

/**
 * The settings of a facial feature part.
 */
public class FacialFeaturePartConfig {

    private Long id;
    private String partId;
    private String config;

    public FacialFeaturePartConfig() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}
