/*
 * Tracks selection for one category of materials: the category, its items, how many of those items
 * are selected, and whether the whole category is checked. incrementCount and decrementCount keep
 * count between 0 and the item count and flip checked at either end, while applyCheckedToItems
 * pushes checked down to every item.
 */
package com.renvozo.makeupmaterialcenter.manager;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;

import java.util.List;

public class CategoryGroup {
    private ThemeMakeupCategory category;
    private int               count;
    private List<MaterialItem> items;
    private boolean checked;

    public void setCount(int count) {
        this.count = count;
    }

    public void setCategory(ThemeMakeupCategory category) {
        this.category = category;
    }

    public void setItems(List<MaterialItem> items) {
        this.items = items;
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public ThemeMakeupCategory getCategory() {
        return category;
    }

    public List<MaterialItem> getItems() {
        return items;
    }

    public int getCount() {
        return count;
    }

    /**
     * Needs items set first, since it reads items.size(); the count stops there, and reaching it
     * marks the group checked, e.g. 3 of 3.
     */
    public void incrementCount() {
        if (count != items.size()) {
            count++;

            if (count == items.size()) {
                setChecked(true);
            }
        }
    }

    /**
     * Stops at 0; any actual decrement unchecks the group.
     */
    public void decrementCount() {
        if (count != 0) {
            count--;
            setChecked(false);
        }
    }

    public void applyCheckedToItems() {
        if (items != null) {
            for (MaterialItem item : items) {
                item.setSelected(checked);
            }
        }
    }

}
