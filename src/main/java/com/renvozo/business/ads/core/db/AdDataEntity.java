package com.renvozo.business.ads.core.db;

/**
 * A stored ad (table of AdDataDBDao): the ad data JSON of one ad of a position, keyed by mainKey, with its expiry and update time.
 */
public class AdDataEntity {

    private String mainKey;
    private long expirationTime;
    private long updateTime;
    private String positionId;
    private String adId;
    private String ideaId;
    private String adDataInfo;

    public AdDataEntity() {
    }

    public AdDataEntity(String mainKey, long expirationTime, long updateTime, String positionId, String adId, String ideaId, String adDataInfo) {
        this.mainKey = mainKey;
        this.expirationTime = expirationTime;
        this.updateTime = updateTime;
        this.positionId = positionId;
        this.adId = adId;
        this.ideaId = ideaId;
        this.adDataInfo = adDataInfo;
    }

    public String getMainKey() {
        return mainKey;
    }

    public void setMainKey(String mainKey) {
        this.mainKey = mainKey;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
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

    public String getAdDataInfo() {
        return adDataInfo;
    }

    public void setAdDataInfo(String adDataInfo) {
        this.adDataInfo = adDataInfo;
    }

}
