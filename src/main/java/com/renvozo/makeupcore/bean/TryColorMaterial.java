package com.renvozo.makeupcore.bean;

import android.support.annotation.NonNull;
import com.renvozo.makeupcore.bean.download.DownloadStateHolder;
import com.renvozo.makeupcore.bean.download.DownloadingState;

/**
 * A lip colour material of the try-colour camera.
 */
public class TryColorMaterial implements DownloadStateHolder {

    private Long id;
    private String material_id;
    private String title;
    private String thumbnail;
    private String color;
    private String down_url;
    private int real_filter;
    private int minversion;
    private int maxversion;
    private int show_minversion;
    private int show_maxversion;
    private int update_version;
    private boolean downloaded;
    private int sortOrder;
    private transient DownloadingState downloadingState = new DownloadingState();

    public TryColorMaterial() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMaterial_id() {
        return material_id;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public int getReal_filter() {
        return real_filter;
    }

    public void setReal_filter(int real_filter) {
        this.real_filter = real_filter;
    }

    public int getMinversion() {
        return minversion;
    }

    public void setMinversion(int minversion) {
        this.minversion = minversion;
    }

    public int getMaxversion() {
        return maxversion;
    }

    public void setMaxversion(int maxversion) {
        this.maxversion = maxversion;
    }

    public int getShow_minversion() {
        return show_minversion;
    }

    public void setShow_minversion(int show_minversion) {
        this.show_minversion = show_minversion;
    }

    public int getShow_maxversion() {
        return show_maxversion;
    }

    public void setShow_maxversion(int show_maxversion) {
        this.show_maxversion = show_maxversion;
    }

    public int getUpdate_version() {
        return update_version;
    }

    public void setUpdate_version(int update_version) {
        this.update_version = update_version;
    }

    public boolean getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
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

    public void setInsertOrder(int insertOrder) {
        this.sortOrder = insertOrder;
    }

    /** Takes the server's values, keeping the local id and download state. */
    public void syncServiceData(TryColorMaterial server) {
        if (server == null) {
            return;
        }
        material_id = server.material_id;
        title = server.title;
        thumbnail = server.thumbnail;
        color = server.color;
        down_url = server.down_url;
        real_filter = server.real_filter;
        minversion = server.minversion;
        maxversion = server.maxversion;
        show_minversion = server.show_minversion;
        show_maxversion = server.show_maxversion;
        update_version = server.update_version;
    }
}
