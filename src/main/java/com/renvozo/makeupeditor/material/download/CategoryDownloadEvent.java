package com.renvozo.makeupeditor.material.download;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;

/**
 * Posted when every concrete of a category has been downloaded.
 */
public class CategoryDownloadEvent {
    private final ThemeMakeupCategory category;

    public CategoryDownloadEvent(ThemeMakeupCategory category) {
        this.category = category;
    }

    public ThemeMakeupCategory getCategory() {
        return category;
    }
}
