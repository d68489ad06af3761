package com.renvozo.makeupcore.bean;

/**
 * A material that failed to download or to apply.
 */
public class MaterialError {

    private Long id;
    private long materialId;
    private String error;

    public MaterialError() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMaterialId() {
        return materialId;
    }

    public void setMaterialId(long materialId) {
        this.materialId = materialId;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
