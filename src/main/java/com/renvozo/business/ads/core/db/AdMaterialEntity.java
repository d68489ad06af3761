package com.renvozo.business.ads.core.db;

/**
 * A stored ad material (table of AdMaterialDBDao): one material URL of an ad, what to do with the cached file when the ad goes, and its expiry.
 */
public class AdMaterialEntity {

    private String mainKey;
    private String material;
    private String positionId;
    private String adId;
    private String ideaId;
    private int cacheMaterialsDeleteAction;
    private long expirationTime;

    public AdMaterialEntity() {
    }

    public AdMaterialEntity(String mainKey, String material, String positionId, String adId, String ideaId, int cacheMaterialsDeleteAction, long expirationTime) {
        this.mainKey = mainKey;
        this.material = material;
        this.positionId = positionId;
        this.adId = adId;
        this.ideaId = ideaId;
        this.cacheMaterialsDeleteAction = cacheMaterialsDeleteAction;
        this.expirationTime = expirationTime;
    }

    public String getMainKey() {
        return mainKey;
    }

    public void setMainKey(String mainKey) {
        this.mainKey = mainKey;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getIdeaId() {
        return ideaId;
    }

    public void setIdeaId(String ideaId) {
        this.ideaId = ideaId;
    }

    public int getCacheMaterialsDeleteAction() {
        return cacheMaterialsDeleteAction;
    }

    public void setCacheMaterialsDeleteAction(int cacheMaterialsDeleteAction) {
        this.cacheMaterialsDeleteAction = cacheMaterialsDeleteAction;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

}
