package com.renvozo.makeupeditor.material.thememakeup.util;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;

/**
 * The category and concrete that the theme makeup panel is to select, with their positions.
 * The concrete stays null when only the category matched.
 */
public class ThemeMakeupSelection {
    private int categoryPosition = -1;
    private ThemeMakeupCategory category;
    private int concretePosition = -1;
    private ThemeMakeupConcrete concrete;

    public int getCategoryPosition() {
        return categoryPosition;
    }

    public void setCategoryPosition(int categoryPosition) {
        this.categoryPosition = categoryPosition;
    }

    public ThemeMakeupCategory getCategory() {
        return category;
    }

    public void setCategory(ThemeMakeupCategory category) {
        this.category = category;
    }

    public int getConcretePosition() {
        return concretePosition;
    }

    public void setConcretePosition(int concretePosition) {
        this.concretePosition = concretePosition;
    }

    public ThemeMakeupConcrete getConcrete() {
        return concrete;
    }

    public void setConcrete(ThemeMakeupConcrete concrete) {
        this.concrete = concrete;
    }
}
