package com.renvozo.makeupcore.bean;

import android.support.annotation.NonNull;
import com.renvozo.makeupcore.bean.dao.MakeupDaoSession;
import com.renvozo.makeupcore.bean.dao.ThemeMakeupConcreteConfigDao;
import com.renvozo.makeupcore.bean.download.DownloadStateHolder;
import com.renvozo.makeupcore.bean.download.DownloadingState;
import java.util.List;

/**
 * A theme makeup: a set of part materials worn together, with its looks in the lists.
 */
public class ThemeMakeupConcrete implements DownloadStateHolder {

    private String makeupId;
    private String name;
    private String thumbnail;
    private boolean isRecommend;
    private long categoryId;
    private int downloadStatus;
    private boolean isFavorite;
    private boolean isNew;
    private long favoriteTime;
    private long insertOrder;
    private int sort;
    private int hotSort;
    private String minVersion;
    private String maxVersion;
    private int updateVersion;
    private boolean deleteFlag;
    private boolean isSupportReal;
    private boolean isTimeLimit;
    private boolean isAR;
    private boolean isHalfFace;
    private boolean isFromArCategory;
    private Integer beautySkin;
    private Integer faceLift;
    private Integer bigEyes;
    private Integer chin;
    private Integer nose;
    private boolean hasMusic;
    private String tips;
    private int manyFace;
    private String popPic;
    private int makeupAlpha;
    private int realTimeAlpha;
    private String cover;
    private Integer userRealTimeAlpha;
    private String adPic;
    private String adUrl;
    private String adType;
    private boolean downloaded;
    private transient DownloadingState downloadingState = new DownloadingState();
    private transient MakeupDaoSession __daoSession;
    private transient List<ThemeMakeupConcreteConfig> themeMakeupConcreteConfigList;

    public ThemeMakeupConcrete() {
    }

    public ThemeMakeupConcrete(String makeupId, String name, String thumbnail, boolean isRecommend, long categoryId, int downloadStatus, boolean isFavorite, boolean isNew, long favoriteTime, long insertOrder, int sort, int hotSort, String minVersion, String maxVersion, int updateVersion, boolean deleteFlag, boolean isSupportReal, boolean isTimeLimit, boolean isAR, boolean isHalfFace, boolean isFromArCategory, Integer beautySkin, Integer faceLift, Integer bigEyes, Integer chin, Integer nose, boolean hasMusic, String tips, int manyFace, String popPic, int makeupAlpha, int realTimeAlpha, String cover, Integer userRealTimeAlpha, String adPic, String adUrl, String adType, boolean downloaded) {
        this.makeupId = makeupId;
        this.name = name;
        this.thumbnail = thumbnail;
        this.isRecommend = isRecommend;
        this.categoryId = categoryId;
        this.downloadStatus = downloadStatus;
        this.isFavorite = isFavorite;
        this.isNew = isNew;
        this.favoriteTime = favoriteTime;
        this.insertOrder = insertOrder;
        this.sort = sort;
        this.hotSort = hotSort;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
        this.updateVersion = updateVersion;
        this.deleteFlag = deleteFlag;
        this.isSupportReal = isSupportReal;
        this.isTimeLimit = isTimeLimit;
        this.isAR = isAR;
        this.isHalfFace = isHalfFace;
        this.isFromArCategory = isFromArCategory;
        this.beautySkin = beautySkin;
        this.faceLift = faceLift;
        this.bigEyes = bigEyes;
        this.chin = chin;
        this.nose = nose;
        this.hasMusic = hasMusic;
        this.tips = tips;
        this.manyFace = manyFace;
        this.popPic = popPic;
        this.makeupAlpha = makeupAlpha;
        this.realTimeAlpha = realTimeAlpha;
        this.cover = cover;
        this.userRealTimeAlpha = userRealTimeAlpha;
        this.adPic = adPic;
        this.adUrl = adUrl;
        this.adType = adType;
        this.downloaded = downloaded;
    }

    public String getMakeupId() {
        return makeupId;
    }

    public void setMakeupId(String makeupId) {
        this.makeupId = makeupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public long getFavoriteTime() {
        return favoriteTime;
    }

    public void setFavoriteTime(long favoriteTime) {
        this.favoriteTime = favoriteTime;
    }

    public long getInsertOrder() {
        return insertOrder;
    }

    public void setInsertOrder(long insertOrder) {
        this.insertOrder = insertOrder;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getHotSort() {
        return hotSort;
    }

    public void setHotSort(int hotSort) {
        this.hotSort = hotSort;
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

    public int getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(int updateVersion) {
        this.updateVersion = updateVersion;
    }

    public boolean getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public boolean getIsSupportReal() {
        return isSupportReal;
    }

    public void setIsSupportReal(boolean isSupportReal) {
        this.isSupportReal = isSupportReal;
    }

    public boolean getIsTimeLimit() {
        return isTimeLimit;
    }

    public void setIsTimeLimit(boolean isTimeLimit) {
        this.isTimeLimit = isTimeLimit;
    }

    public boolean getIsAR() {
        return isAR;
    }

    public void setIsAR(boolean isAR) {
        this.isAR = isAR;
    }

    public boolean getIsHalfFace() {
        return isHalfFace;
    }

    public void setIsHalfFace(boolean isHalfFace) {
        this.isHalfFace = isHalfFace;
    }

    public boolean getIsFromArCategory() {
        return isFromArCategory;
    }

    public void setIsFromArCategory(boolean isFromArCategory) {
        this.isFromArCategory = isFromArCategory;
    }

    public Integer getBeautySkin() {
        return beautySkin;
    }

    public void setBeautySkin(Integer beautySkin) {
        this.beautySkin = beautySkin;
    }

    public Integer getFaceLift() {
        return faceLift;
    }

    public void setFaceLift(Integer faceLift) {
        this.faceLift = faceLift;
    }

    public Integer getBigEyes() {
        return bigEyes;
    }

    public void setBigEyes(Integer bigEyes) {
        this.bigEyes = bigEyes;
    }

    public Integer getChin() {
        return chin;
    }

    public void setChin(Integer chin) {
        this.chin = chin;
    }

    public Integer getNose() {
        return nose;
    }

    public void setNose(Integer nose) {
        this.nose = nose;
    }

    public boolean getHasMusic() {
        return hasMusic;
    }

    public void setHasMusic(boolean hasMusic) {
        this.hasMusic = hasMusic;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getManyFace() {
        return manyFace;
    }

    public void setManyFace(int manyFace) {
        this.manyFace = manyFace;
    }

    public String getPopPic() {
        return popPic;
    }

    public void setPopPic(String popPic) {
        this.popPic = popPic;
    }

    public int getMakeupAlpha() {
        return makeupAlpha;
    }

    public void setMakeupAlpha(int makeupAlpha) {
        this.makeupAlpha = makeupAlpha;
    }

    public int getRealTimeAlpha() {
        return realTimeAlpha;
    }

    public void setRealTimeAlpha(int realTimeAlpha) {
        this.realTimeAlpha = realTimeAlpha;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Integer getUserRealTimeAlpha() {
        return userRealTimeAlpha;
    }

    public void setUserRealTimeAlpha(Integer userRealTimeAlpha) {
        this.userRealTimeAlpha = userRealTimeAlpha;
    }

    public String getAdPic() {
        return adPic;
    }

    public void setAdPic(String adPic) {
        this.adPic = adPic;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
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

    public void setThemeMakeupConcreteConfigList(List<ThemeMakeupConcreteConfig> themeMakeupConcreteConfigList) {
        this.themeMakeupConcreteConfigList = themeMakeupConcreteConfigList;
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

    /** Called by the DAO when the entity is loaded or stored. */
    public void __setDaoSession(MakeupDaoSession daoSession) {
        this.__daoSession = daoSession;
    }

    /** The strength the real-time camera applies: the user's own, else the makeup's. */
    public int getAlphaForRealTimeMakeup() {
        return userRealTimeAlpha != null ? userRealTimeAlpha : realTimeAlpha;
    }

    /** The part materials of this makeup, read from the config table on first use. */
    public List<ThemeMakeupConcreteConfig> getThemeMakeupConcreteConfigList() {
        if (themeMakeupConcreteConfigList == null) {
            themeMakeupConcreteConfigList = MakeupDaoManager.getThemeMakeupConcreteConfigDao().queryBuilder()
                    .where(ThemeMakeupConcreteConfigDao.Properties.ConcreteId.eq(makeupId)).list();
        }
        return themeMakeupConcreteConfigList;
    }

    /** Forgets the part materials read before, so the next call reads them again. */
    public void resetThemeMakeupConcreteConfigList() {
        themeMakeupConcreteConfigList = null;
    }
}
