package com.renvozo.makeupeditor.material.thememakeup.util;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;

/**
 * Where a searched concrete was found: its category and the positions of both in their lists.
 * The concrete stays null when only the category matched.
 */
public class ConcreteSearchResult {
    private int categoryIndex = -1;
    private ThemeMakeupCategory category;
    private int concreteIndex = -1;
    private ThemeMakeupConcrete concrete;

    public int getCategoryIndex() {
        return categoryIndex;
    }

    public void setCategoryIndex(int categoryIndex) {
        this.categoryIndex = categoryIndex;
    }

    public ThemeMakeupCategory getCategory() {
        return category;
    }

    public void setCategory(ThemeMakeupCategory category) {
        this.category = category;
    }

    public int getConcreteIndex() {
        return concreteIndex;
    }

    public void setConcreteIndex(int concreteIndex) {
        this.concreteIndex = concreteIndex;
    }

    public ThemeMakeupConcrete getConcrete() {
        return concrete;
    }

    public void setConcrete(ThemeMakeupConcrete concrete) {
        this.concrete = concrete;
    }
}
