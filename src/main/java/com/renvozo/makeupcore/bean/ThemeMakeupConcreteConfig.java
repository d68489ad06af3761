package com.renvozo.makeupcore.bean;

/**
 * One part material of a theme makeup, with the strength it is applied at.
 */
public class ThemeMakeupConcreteConfig {

    private Long id;
    private String concreteId;
    private long partMaterialId;
    private boolean supportReal;
    private int filter;
    private int realFilter;
    private int mouthType;
    private boolean removeEyebrow;
    private transient ThemeMakeupMaterial themeMakeupMaterial;

    public ThemeMakeupConcreteConfig() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getConcreteId() {
        return concreteId;
    }

    public void setConcreteId(String concreteId) {
        this.concreteId = concreteId;
    }

    public long getPartMaterialId() {
        return partMaterialId;
    }

    public void setPartMaterialId(long partMaterialId) {
        this.partMaterialId = partMaterialId;
    }

    public boolean getSupportReal() {
        return supportReal;
    }

    public void setSupportReal(boolean supportReal) {
        this.supportReal = supportReal;
    }

    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public int getRealFilter() {
        return realFilter;
    }

    public void setRealFilter(int realFilter) {
        this.realFilter = realFilter;
    }

    public int getMouthType() {
        return mouthType;
    }

    public void setMouthType(int mouthType) {
        this.mouthType = mouthType;
    }

    public boolean getRemoveEyebrow() {
        return removeEyebrow;
    }

    public void setRemoveEyebrow(boolean removeEyebrow) {
        this.removeEyebrow = removeEyebrow;
    }

    public void setThemeMakeupMaterial(ThemeMakeupMaterial themeMakeupMaterial) {
        this.themeMakeupMaterial = themeMakeupMaterial;
    }

    /** The material of the part, read from the material table on first use. */
    public ThemeMakeupMaterial getThemeMakeupMaterial() {
        if (themeMakeupMaterial == null) {
            themeMakeupMaterial = MakeupDaoManager.getThemeMakeupMaterialDao().load(partMaterialId);
        }
        return themeMakeupMaterial;
    }
}
