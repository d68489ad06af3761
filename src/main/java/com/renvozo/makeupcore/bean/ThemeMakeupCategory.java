package com.renvozo.makeupcore.bean;

import com.renvozo.makeupcore.bean.download.DownloadState;
import java.util.ArrayList;
import java.util.List;

/**
 * A package (category) of theme makeups.
 */
public class ThemeMakeupCategory {

    private long categoryId;
    private String name;
    private String description;
    private String thumbnail;
    private String logo;
    private String cover;
    private int tabId;
    private int type;
    private boolean isNew;
    private boolean isUpdate;
    private boolean isRecommend;
    private boolean isDownloaded;
    private boolean isArCategory;
    private long downloadTime;
    private long insertOrder;
    private transient DownloadState downloadState = DownloadState.INIT;
    private transient int progress;
    private transient int finishAnimState;
    private transient int iconRes;
    private transient int transparentIconRes;
    private transient boolean iconViewType;
    private transient List<ThemeMakeupConcrete> concreteList;
    private transient List<RecentMakeupConcrete> recentConcreteList;

    public ThemeMakeupCategory() {
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public boolean getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public boolean getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public boolean getIsArCategory() {
        return isArCategory;
    }

    public void setIsArCategory(boolean isArCategory) {
        this.isArCategory = isArCategory;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public long getInsertOrder() {
        return insertOrder;
    }

    public void setInsertOrder(long insertOrder) {
        this.insertOrder = insertOrder;
    }

    public DownloadState getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(DownloadState downloadState) {
        this.downloadState = downloadState;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getFinishAnimState() {
        return finishAnimState;
    }

    public void setFinishAnimState(int finishAnimState) {
        this.finishAnimState = finishAnimState;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getTransparentIconRes() {
        return transparentIconRes;
    }

    public void setTransparentIconRes(int transparentIconRes) {
        this.transparentIconRes = transparentIconRes;
    }

    public boolean getIconViewType() {
        return iconViewType;
    }

    public void setIconViewType(boolean iconViewType) {
        this.iconViewType = iconViewType;
    }

    public void setConcreteList(List<ThemeMakeupConcrete> concreteList) {
        this.concreteList = concreteList;
    }

    public List<RecentMakeupConcrete> getRecentConcreteList() {
        return recentConcreteList;
    }

    public void setRecentConcreteList(List<RecentMakeupConcrete> recentConcreteList) {
        this.recentConcreteList = recentConcreteList;
    }

    public boolean isIconViewType() {
        return iconViewType;
    }

    public List<ThemeMakeupConcrete> getConcreteList() {
        return concreteList;
    }

    /**
     * The makeups of the package; with onlySupportReal, only those that the real-time camera
     * can wear.
     */
    public List<ThemeMakeupConcrete> getConcreteList(boolean onlySupportReal) {
        List<ThemeMakeupConcrete> all = concreteList;
        if (!onlySupportReal || all == null) {
            return all;
        }
        List<ThemeMakeupConcrete> result = new ArrayList<>();
        for (ThemeMakeupConcrete concrete : all) {
            if (concrete.getIsSupportReal()) {
                result.add(concrete);
            }
        }
        return result;
    }
}
