package com.renvozo.makeupsenior.bean;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;

import java.util.List;

/**
 * What the part panel shows for one part: its materials, the selected one and its strength, and
 * for parts with a color the color materials and the selected color.
 */
public class PartItemBean {
    private int partId;
    private boolean autoScroll;
    private List<ThemeMakeupMaterial> partItem;
    private long partSelectItemId = -1;
    private boolean isMakeup;
    private int alpha = -1;
    private List<ThemeMakeupMaterial> relationItem;
    private long partRelationSelectId = -1;

    public int getPartId() {
        return partId;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public List<ThemeMakeupMaterial> getPartItem() {
        return partItem;
    }

    public void setPartItem(List<ThemeMakeupMaterial> partItem) {
        this.partItem = partItem;
    }

    public long getPartSelectItemId() {
        return partSelectItemId;
    }

    public void setPartSelectItemId(long partSelectItemId) {
        this.partSelectItemId = partSelectItemId;
    }

    public boolean getIsMakeup() {
        return isMakeup;
    }

    public void setIsMakeup(boolean isMakeup) {
        this.isMakeup = isMakeup;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public List<ThemeMakeupMaterial> getRelationItem() {
        return relationItem;
    }

    public void setRelationItem(List<ThemeMakeupMaterial> relationItem) {
        this.relationItem = relationItem;
    }

    public long getPartRelationSelectId() {
        return partRelationSelectId;
    }

    public void setPartRelationSelectId(long partRelationSelectId) {
        this.partRelationSelectId = partRelationSelectId;
    }
}
