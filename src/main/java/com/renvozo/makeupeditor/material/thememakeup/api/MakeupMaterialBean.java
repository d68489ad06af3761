/*
 * Holds one makeup material record in snake_case fields and copies it into a ThemeMakeupMaterial
 * database entity. convertDBEntity and convertDBEntityForSelfie build a new entity and fill it,
 * while updateDBEntity and updateDBEntityForSelfie overwrite an existing one so rows can be
 * refreshed in place. The copy turns integer flags into booleans, derives the native part
 * position, keeps a local entity's thumbnail, and keeps an update flag of "-1".
 */
package com.renvozo.makeupeditor.material.thememakeup.api;

import com.renvozo.makeupcore.bean.BaseBean;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.util.BoxingUtil;
import com.renvozo.makeupeditor.configuration.PartPosition;

@SuppressWarnings("unused")
public class MakeupMaterialBean extends BaseBean {
    private long material_id;
    private String title;
    private int position;
    private String down_url;
    private String color;
    private int update_version;
    private String thumbnail;
    private int show;
    private int is_recommended;
    private String minversion;
    private String maxversion;

    private int single_type;  //单款类型
    private int single_sort;  //单款排序

    private int filter;
    private int real_filter;
    private int support_real;
    private int sort;
    private String update_flag;
    private String ad_pic;
    private String ad_url;
    private String selfie_thumb;

    @SuppressWarnings("all")
    private int mouthType;
    @SuppressWarnings("all")
    private int removeEyebrow;

    /**
     * Builds a fresh entity, so the isLocal and update flag checks in updateDBEntity see that
     * entity's default values.
     */
    public ThemeMakeupMaterial convertDBEntity() {
        ThemeMakeupMaterial material = new ThemeMakeupMaterial();
        updateDBEntity(material);
        return material;
    }

    /**
     * Same as convertDBEntity plus the selfie fields set by updateDBEntityForSelfie.
     */
    public ThemeMakeupMaterial convertDBEntityForSelfie() {
        ThemeMakeupMaterial material = new ThemeMakeupMaterial();
        updateDBEntityForSelfie(material);
        return material;
    }

    public String getAd_pic() {
        return ad_pic;
    }

    public String getAd_url() {
        return ad_url;
    }

    public String getColor() {
        return color;
    }

    public String getDown_url() {
        return down_url;
    }

    public int getFilter() {
        return filter;
    }

    public int getIs_recommended() {
        return is_recommended;
    }

    public long getMaterial_id() {
        return material_id;
    }

    public String getMaxversion() {
        return maxversion;
    }

    public String getMinversion() {
        return minversion;
    }

    public int getMouthType() {
        return mouthType;
    }

    public int getPosition() {
        return position;
    }

    public int getReal_filter() {
        return real_filter;
    }

    public int getRemoveEyebrow() {
        return removeEyebrow;
    }

    public String getSelfie_thumb() {
        return selfie_thumb;
    }

    public int getShow() {
        return show;
    }

    public int getSingle_sort() {
        return single_sort;
    }

    public int getSingle_type() {
        return single_type;
    }

    public int getSort() {
        return sort;
    }

    public int getSupport_real() {
        return support_real;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdate_flag() {
        return update_flag;
    }

    public int getUpdate_version() {
        return update_version;
    }

    public void setAd_pic(String ad_pic) {
        this.ad_pic = ad_pic;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public void setIs_recommended(int is_recommended) {
        this.is_recommended = is_recommended;
    }

    public void setMaterial_id(long material_id) {
        this.material_id = material_id;
    }

    public void setMaxversion(String maxversion) {
        this.maxversion = maxversion;
    }

    public void setMinversion(String minversion) {
        this.minversion = minversion;
    }

    public void setMouthType(int mouthType) {
        this.mouthType = mouthType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setReal_filter(int real_filter) {
        this.real_filter = real_filter;
    }

    public void setRemoveEyebrow(int removeEyebrow) {
        this.removeEyebrow = removeEyebrow;
    }

    public void setSelfie_thumb(String selfie_thumb) {
        this.selfie_thumb = selfie_thumb;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public void setSingle_sort(int single_sort) {
        this.single_sort = single_sort;
    }

    public void setSingle_type(int single_type) {
        this.single_type = single_type;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSupport_real(int support_real) {
        this.support_real = support_real;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdate_flag(String update_flag) {
        this.update_flag = update_flag;
    }

    public void setUpdate_version(int update_version) {
        this.update_version = update_version;
    }

    /**
     * Overwrites each mapped field of material from this bean; the thumbnail and the update flag
     * are the only conditional copies.
     */
    public void updateDBEntity(ThemeMakeupMaterial material) {
        material.setMaterialId(getMaterial_id());
        material.setPartPosition(getPosition());
        // The raw position is stored as is and also looked up through PartPosition.get, whose
        // native value goes into nativePosition.
        material.setNativePosition(PartPosition.get(getPosition()).getNativeValue());
        material.setTitle(getTitle());
        material.setColor(getColor());
        material.setDownUrl(getDown_url());
        material.setUpdateVersion(getUpdate_version());
        // Only exactly 1 means true: show 0 or 2 both give needShow false, and is_recommended
        // follows the same rule.
        material.setNeedShow(getShow() == 1);
        material.setIsRecommend(getIs_recommended() == 1);
        material.setMinVersion(getMinversion());
        material.setMaxVersion(getMaxversion());
        material.setFilter(getFilter());
        material.setRealFilter(getReal_filter());
        // booleanOrFalse counts a null isLocal as false, so only an entity marked local keeps its
        // own thumbnail.
        if (!BoxingUtil.booleanOrFalse(material.getIsLocal())) {
            material.setThumbnail(getThumbnail());
        }
        //已有的更新标记为 -1 时不覆盖
        if (!"-1".equals(material.getUpdateFlag())) {
            // Example: a stored "-1" with incoming "1" stays "-1", while a stored "0" becomes "1".
            material.setUpdateFlag(getUpdate_flag());
        }
        material.setSingleType(getSingle_type());
        material.setSingleSort(getSingle_sort());
        material.setAdPic(getAd_pic());
        material.setAdUrl(getAd_url());
    }

    /**
     * Base fields first, then the selfie mark, sort and thumbnail. Calling updateDBEntity alone
     * leaves isSelfie, realSort and realThumbnail unchanged.
     */
    public void updateDBEntityForSelfie(ThemeMakeupMaterial material) {
        updateDBEntity(material);
        // These run after the base copy, so selfie_thumb goes to realThumbnail and the thumbnail
        // keeps the value the base copy set.
        material.setIsSelfie(true);
        material.setRealSort(getSort());
        material.setRealThumbnail(getSelfie_thumb());
    }
}
