package com.renvozo.makeupcore.bean;

import android.support.annotation.NonNull;
import com.renvozo.makeupcore.bean.dao.ThemeMakeupConcreteConfigDao;
import com.renvozo.makeupcore.bean.download.DownloadStateHolder;
import com.renvozo.makeupcore.bean.download.DownloadingState;
import java.util.List;

/**
 * A makeup used lately in the selfie camera.
 */
public class RecentMakeupConcrete implements DownloadStateHolder {

    private String concreteId;
    private String name;
    /** The name shown in the list. */
    private String showName;
    private String thumbnail;
    private long insertOrder;
    private boolean isHalfFace;
    private boolean downloaded;
    private transient DownloadingState downloadingState = new DownloadingState();
    private transient List<ThemeMakeupConcreteConfig> configList;

    public RecentMakeupConcrete() {
    }

    public String getConcreteId() {
        return concreteId;
    }

    public void setConcreteId(String concreteId) {
        this.concreteId = concreteId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public long getInsertOrder() {
        return insertOrder;
    }

    public void setInsertOrder(long insertOrder) {
        this.insertOrder = insertOrder;
    }

    public boolean getIsHalfFace() {
        return isHalfFace;
    }

    public void setIsHalfFace(boolean isHalfFace) {
        this.isHalfFace = isHalfFace;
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

    /** The part materials of this makeup, read from the config table on first use. */
    public List<ThemeMakeupConcreteConfig> getConfigList() {
        if (configList == null) {
            configList = MakeupDaoManager.getThemeMakeupConcreteConfigDao().queryBuilder()
                    .where(ThemeMakeupConcreteConfigDao.Properties.ConcreteId.eq(concreteId)).list();
        }
        return configList;
    }

    public void setConfigList(List<ThemeMakeupConcreteConfig> configList) {
        this.configList = configList;
    }

    /** The name to show: the one set for the list, else the makeup's name. */
    public String getShowName() {
        return showName != null && showName.length() > 0 ? showName : name;
    }
}
