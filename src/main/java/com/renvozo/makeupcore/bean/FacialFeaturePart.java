package com.renvozo.makeupcore.bean;

/**
 * A facial feature part of the analysis.
 */
public class FacialFeaturePart {

    private Long id;
    private String partId;
    private String name;

    public FacialFeaturePart() {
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
