package com.renvozo.business.ads.core.c;

/**
 * A stored ad index row: which ad of a position may be shown when, and how it is to be requested and cached. Segments and priority are kept as text.
 */
public class AdIdxDataSource {

    private int orderId;
    private String positionId;
    private String adId;
    private String ideaId;
    private long beginTime;
    private long expirationTime;
    private long updateTime;
    private String usableSegments;
    private int expirationAction;
    private int isSdk;
    private int isFallback;
    private int isCacheData;
    private int isCacheMaterials;
    private int isMtdz;
    private int isRequest;
    private int concurrentNum;
    private int cacheMaterialsDeleteAction;
    private String params;
    private int requestTimeout;
    private String priority;
    private String lruBucketId;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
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

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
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

    public String getUsableSegments() {
        return usableSegments;
    }

    public void setUsableSegments(String usableSegments) {
        this.usableSegments = usableSegments;
    }

    public int getExpirationAction() {
        return expirationAction;
    }

    public void setExpirationAction(int expirationAction) {
        this.expirationAction = expirationAction;
    }

    public int getIsSdk() {
        return isSdk;
    }

    public void setIsSdk(int isSdk) {
        this.isSdk = isSdk;
    }

    public int getIsFallback() {
        return isFallback;
    }

    public void setIsFallback(int isFallback) {
        this.isFallback = isFallback;
    }

    public int getIsCacheData() {
        return isCacheData;
    }

    public void setIsCacheData(int isCacheData) {
        this.isCacheData = isCacheData;
    }

    public int getIsCacheMaterials() {
        return isCacheMaterials;
    }

    public void setIsCacheMaterials(int isCacheMaterials) {
        this.isCacheMaterials = isCacheMaterials;
    }

    public int getIsMtdz() {
        return isMtdz;
    }

    public void setIsMtdz(int isMtdz) {
        this.isMtdz = isMtdz;
    }

    public int getIsRequest() {
        return isRequest;
    }

    public void setIsRequest(int isRequest) {
        this.isRequest = isRequest;
    }

    public int getConcurrentNum() {
        return concurrentNum;
    }

    public void setConcurrentNum(int concurrentNum) {
        this.concurrentNum = concurrentNum;
    }

    public int getCacheMaterialsDeleteAction() {
        return cacheMaterialsDeleteAction;
    }

    public void setCacheMaterialsDeleteAction(int cacheMaterialsDeleteAction) {
        this.cacheMaterialsDeleteAction = cacheMaterialsDeleteAction;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public int getRequestTimeout() {
        return requestTimeout;
    }

    public void setRequestTimeout(int requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getLruBucketId() {
        return lruBucketId;
    }

    public void setLruBucketId(String lruBucketId) {
        this.lruBucketId = lruBucketId;
    }

}
