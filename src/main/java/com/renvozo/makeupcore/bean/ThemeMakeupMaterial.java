package com.renvozo.makeupcore.bean;

import android.support.annotation.NonNull;
import com.renvozo.makeupcore.bean.download.DownloadStateHolder;
import com.renvozo.makeupcore.bean.download.DownloadingState;

/**
 * A part material (lipstick, eye shadow, ...) of the makeup editor and the selfie camera.
 */
public class ThemeMakeupMaterial implements DownloadStateHolder {

    private long materialId;
    private int partPosition;
    private int nativePosition;
    private String title;
    private String color;
    private String downUrl;
    private int updateVersion;
    private boolean needShow;
    private boolean isRecommend;
    private String minVersion;
    private String maxVersion;
    private int downloadStatus;
    private boolean isNew;
    private boolean isLocal;
    private long insertOrder;
    private String thumbnail;
    private String configPath;
    private String staticsId;
    private String updateFlag;
    private int singleType;
    private int singleSort;
    private int filter;
    private int realFilter;
    private String realThumbnail;
    private int realSort;
    private boolean isSelfie;
    private Integer userRealTimeAlpha;
    private String adUrl;
    private String adPic;
    private boolean downloaded;
    private transient DownloadingState downloadingState = new DownloadingState();
    private transient boolean clearNewSign;

    public ThemeMakeupMaterial() {
    }

    public ThemeMakeupMaterial(long materialId, int partPosition, int nativePosition, String title, String color, String downUrl, int updateVersion, boolean needShow, boolean isRecommend, String minVersion, String maxVersion, int downloadStatus, boolean isNew, boolean isLocal, long insertOrder, String thumbnail, String configPath, String staticsId, String updateFlag, int singleType, int singleSort, int filter, int realFilter, String realThumbnail, int realSort, boolean isSelfie, Integer userRealTimeAlpha, String adUrl, String adPic, boolean downloaded) {
        this.materialId = materialId;
        this.partPosition = partPosition;
        this.nativePosition = nativePosition;
        this.title = title;
        this.color = color;
        this.downUrl = downUrl;
        this.updateVersion = updateVersion;
        this.needShow = needShow;
        this.isRecommend = isRecommend;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
        this.downloadStatus = downloadStatus;
        this.isNew = isNew;
        this.isLocal = isLocal;
        this.insertOrder = insertOrder;
        this.thumbnail = thumbnail;
        this.configPath = configPath;
        this.staticsId = staticsId;
        this.updateFlag = updateFlag;
        this.singleType = singleType;
        this.singleSort = singleSort;
        this.filter = filter;
        this.realFilter = realFilter;
        this.realThumbnail = realThumbnail;
        this.realSort = realSort;
        this.isSelfie = isSelfie;
        this.userRealTimeAlpha = userRealTimeAlpha;
        this.adUrl = adUrl;
        this.adPic = adPic;
        this.downloaded = downloaded;
    }

    public long getMaterialId() {
        return materialId;
    }

    public void setMaterialId(long materialId) {
        this.materialId = materialId;
    }

    public int getPartPosition() {
        return partPosition;
    }

    public void setPartPosition(int partPosition) {
        this.partPosition = partPosition;
    }

    public int getNativePosition() {
        return nativePosition;
    }

    public void setNativePosition(int nativePosition) {
        this.nativePosition = nativePosition;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public int getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(int updateVersion) {
        this.updateVersion = updateVersion;
    }

    public boolean getNeedShow() {
        return needShow;
    }

    public void setNeedShow(boolean needShow) {
        this.needShow = needShow;
    }

    public boolean getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public long getInsertOrder() {
        return insertOrder;
    }

    public void setInsertOrder(long insertOrder) {
        this.insertOrder = insertOrder;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getConfigPath() {
        return configPath;
    }

    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }

    public String getStaticsId() {
        return staticsId;
    }

    public void setStaticsId(String staticsId) {
        this.staticsId = staticsId;
    }

    public String getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }

    public int getSingleType() {
        return singleType;
    }

    public void setSingleType(int singleType) {
        this.singleType = singleType;
    }

    public int getSingleSort() {
        return singleSort;
    }

    public void setSingleSort(int singleSort) {
        this.singleSort = singleSort;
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

    public String getRealThumbnail() {
        return realThumbnail;
    }

    public void setRealThumbnail(String realThumbnail) {
        this.realThumbnail = realThumbnail;
    }

    public int getRealSort() {
        return realSort;
    }

    public void setRealSort(int realSort) {
        this.realSort = realSort;
    }

    public boolean getIsSelfie() {
        return isSelfie;
    }

    public void setIsSelfie(boolean isSelfie) {
        this.isSelfie = isSelfie;
    }

    public Integer getUserRealTimeAlpha() {
        return userRealTimeAlpha;
    }

    public void setUserRealTimeAlpha(Integer userRealTimeAlpha) {
        this.userRealTimeAlpha = userRealTimeAlpha;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdPic() {
        return adPic;
    }

    public void setAdPic(String adPic) {
        this.adPic = adPic;
    }

    public boolean getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setDownloadingState(DownloadingState downloadingState) {
        this.downloadingState = downloadingState;
    }

    public boolean getClearNewSign() {
        return clearNewSign;
    }

    public void setClearNewSign(boolean clearNewSign) {
        this.clearNewSign = clearNewSign;
    }

    @NonNull
    @Override
    public DownloadingState getDownloadingState() {
        return downloadingState;
    }

    @Override
    public boolean getPersistentDownloaded() {
        return downloaded;
    }

    @Override
    public void setPersistentDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isClearNewSign() {
        return clearNewSign;
    }

    /** The strength the real-time camera applies: the user's own, else the material's. */
    public int getAlphaForRealTimeMakeup() {
        return userRealTimeAlpha != null ? userRealTimeAlpha : realFilter;
    }
}
