/*
 * Builds category and material data for the manage screen from CategoryStore and ConcreteStore.
 * The category-list methods load concretes into each category under ThemeMakeupLoader.LOCK, drop
 * categories with no matching concretes, and set a category's download state to FINISH or INIT
 * from its concretes, leaving DOWNLOADING untouched. buildGroups turns downloaded categories into
 * CategoryGroup and MaterialItem objects cached in two maps, so selections survive a rebuild
 * unless refresh clears them. One shared instance is reached through getInstance.
 */
package com.renvozo.makeupmaterialcenter.manager;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupeditor.material.thememakeup.api.ThemeMakeupLoader;
import com.renvozo.makeupeditor.theme.repo.CategoryStore;
import com.renvozo.makeupeditor.theme.repo.ConcreteStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

public class MaterialCategoryManager {

    private static final String TAG = "Debug_" + MaterialCategoryManager.class.getSimpleName();

    /**
     * Cache of groups per category; buildGroups reuses an entry so its checked flag carries over
     * between rebuilds without refresh. Keys follow the beans' equals and hashCode.
     */
    private HashMap<ThemeMakeupCategory, CategoryGroup> groupsByCategory;
    /**
     * Cache of items per concrete; reusing an item keeps its selected flag across rebuilds.
     */
    private HashMap<ThemeMakeupConcrete, MaterialItem> itemsByConcrete;
    /**
     * Created lazily by getPlaceholder and compared by reference in isPlaceholder.
     */
    private ThemeMakeupCategory placeholder;


    /**
     * Private so the only instance is the one in SingletonHolder.
     */
    private MaterialCategoryManager() {
        groupsByCategory = new HashMap<ThemeMakeupCategory, CategoryGroup>(8);
        itemsByConcrete = new HashMap<ThemeMakeupConcrete, MaterialItem>(8);
    }

    public static MaterialCategoryManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * 获取用于显示的值对象
     *
     * @param categoryID 类别ID
     * @return 包含子素材
     */
    public ThemeMakeupCategory getValidCategory(long categoryID) {
        ThemeMakeupCategory category;
        List<ThemeMakeupConcrete> makeupConcreteList;

        // The do-while(false) lets each failed check break out to the single return: a missing
        // category returns null, and an empty concrete list returns the category without touching
        // its download state.
        do {
            category = CategoryStore.getCategory(categoryID);
            if (category == null) {
                Debug.c(TAG, "getValidCategory()...category = null");
                break;
            }

            makeupConcreteList = category.getConcreteList();
            // Concretes already attached to the category are kept; the store is read only when
            // none are attached.
            if (makeupConcreteList == null) {
                makeupConcreteList = ConcreteStore.getConcreteList(categoryID);
            }

            if (ListUtils.isEmpty(makeupConcreteList)) {
                Debug.c(TAG, "getValidCategory()...makeupConcreteList is empty");
                break;
            }
            category.setConcreteList(makeupConcreteList);

            // A download in progress keeps its state; otherwise FINISH when every concrete is
            // finished, else INIT with the finish animation state reset to 0.
            if (category.getDownloadState() != DownloadState.DOWNLOADING) {
                if (isAllConcreteDownloaded(category)) {
                    category.setDownloadState(DownloadState.FINISH);
                } else {
                    category.setDownloadState(DownloadState.INIT);
                    category.setFinishAnimState(0);
                }
            }
        } while (false);

        return category;
    }

    /**
     * Edits the given list in place through the iterator, so the store must return a list that
     * supports remove.
     */
    private void updateCategoryStates(List<ThemeMakeupCategory> categories, boolean onlySupportReal) {
        for (ListIterator<ThemeMakeupCategory> iter = categories.listIterator(); iter.hasNext(); ) {
            ThemeMakeupCategory category = iter.next();

            // Always reloads concretes from the store, replacing whatever was attached.
            category.setConcreteList(ConcreteStore.getConcreteList(category.getCategoryId()));

            // Emptiness is judged on getConcreteList(onlySupportReal), while
            // isAllConcreteDownloaded looks at the full list.
            if (ListUtils.isEmpty(category.getConcreteList(onlySupportReal))) {
                iter.remove();
            } else {
                if (category.getDownloadState() != DownloadState.DOWNLOADING) {
                    if (isAllConcreteDownloaded(category)) {
                        category.setDownloadState(DownloadState.FINISH);
                    } else {
                        category.setDownloadState(DownloadState.INIT);
                    }
                }
            }
        }
    }

    public List<ThemeMakeupCategory> getCategoriesByType(int sceneType, boolean onlySupportReal) {
        // Store reads and state updates run under the loader's lock so they don't interleave with
        // other code holding it.
        synchronized (ThemeMakeupLoader.LOCK) {
            List<ThemeMakeupCategory> categories = CategoryStore.getCategoriesByType(sceneType);
            updateCategoryStates(categories, onlySupportReal);
            return categories;
        }

    }

    /**
     * 获取类别列表
     *
     * @return 类别列表
     */
    public List<ThemeMakeupCategory> getCategories(boolean onlySupportReal) {
        synchronized (ThemeMakeupLoader.LOCK) {
            List<ThemeMakeupCategory> categories = CategoryStore.getAllCategories();
            updateCategoryStates(categories, onlySupportReal);
            return categories;
        }
    }


    /**
     * 根据条件获取类别列表
     */
    public List<ThemeMakeupCategory> getCategoriesByArgs(boolean onlySupportReal, int downloadState, Object... args) {
        synchronized (ThemeMakeupLoader.LOCK) {

            List<ThemeMakeupCategory> categories = CategoryStore.getCategoriesByArgs(downloadState, args);
            updateCategoryStates(categories, onlySupportReal);
            return categories;
        }
    }

    /**
     * Example without refresh: a downloaded category with 3 finished concretes, 2 of them
     * selected, gives allChecked false, an unchecked group and count 2; with all 3 selected the
     * group is checked with count 3. With refresh the caches are emptied first, so every group and
     * item is new and every selection starts cleared.
     */
    public List<CategoryGroup> buildGroups(boolean refresh, boolean onlySupportReal) {
        if (refresh) {
            groupsByCategory.clear();
            itemsByConcrete.clear();
        }

        List<CategoryGroup>             groups     = new ArrayList<>();
        List<ThemeMakeupCategory> categories = getCategories(onlySupportReal);
        CategoryGroup                   group;
        MaterialItem                    item;
        List<MaterialItem>              items;
        List<ThemeMakeupConcrete>       concretes;
        boolean                         unselected, allChecked;
        int   checkedCount;

        for (ThemeMakeupCategory category : categories) {
            //  素材未下载时
            if (!category.getIsDownloaded()) {
                continue;
            }

            // Concretes come fresh from the store rather than from the list getCategories
            // attached.
            concretes = ConcreteStore.getConcreteList(category.getCategoryId());

            group = groupsByCategory.get(category);
            if (group == null) {
                group = new CategoryGroup();
                groupsByCategory.put(category, group);
            }

            // The items list is rebuilt on each pass, while the group and the items themselves
            // come from the caches.
            items = new ArrayList<>();
            checkedCount = 0;
            allChecked = true;

            for (ThemeMakeupConcrete concrete : concretes) {
                // Only finished concretes, and in real-only mode only real-supporting ones, become
                // items.
                if (onlySupportReal && !concrete.getIsSupportReal()) {
                    continue;
                }
                if (DownloadStates.getDownloadState(concrete) != DownloadState.FINISH) {
                    continue;
                }

                item = itemsByConcrete.get(concrete);
                if (item == null) {
                    item = new MaterialItem();
                    itemsByConcrete.put(concrete, item);
                }
                // Rebinding concrete and listener on each pass keeps a cached item pointing at the
                // current concrete and group.
                item.setConcrete(concrete);
                item.setListener(group);

                if (refresh) {
                    item.setSelected(false);
                }

                if (!item.isSelected()) {
                    allChecked = false;
                } else {
                    checkedCount++;
                }
                items.add(item);
            }

            // On refresh the count is not set, leaving the new group's count at 0 to match the
            // cleared items.
            if (refresh) {
                group.setChecked(false);
            } else {
                // Checked only when every listed item is selected; an empty items list leaves
                // allChecked true, but such a group is not returned.
                unselected = !allChecked;
                if (unselected) {
                    group.setChecked(false);
                } else {
                    group.setChecked(true);
                }
                group.setCount(checkedCount);
            }

            // 没有已下载素材的类别不显示
            if (!items.isEmpty()) {
                // Groups left with no items stay cached but are not added to the result.
                group.setItems(items);
                group.setCategory(category);
                groups.add(group);
            }
        }

        return groups;
    }

    /**
     * 判断当前素材项是否全部下载完
     *
     * @param category 类别
     * @return true    全部下载完
     */
    public boolean isAllConcreteDownloaded(ThemeMakeupCategory category) {
        // Returns true for an empty concrete list, since the loop has nothing to reject; it stops
        // at the first concrete whose state isn't FINISH.
        DownloadState downloadState;
        for (ThemeMakeupConcrete concrete : category.getConcreteList()) {
            downloadState = DownloadStates.getDownloadState(concrete);
            if (downloadState != DownloadState.FINISH) {
                return false;
            }
        }

        return true;
    }


    /**
     * Creates the placeholder on first call and returns the same instance afterwards.
     */
    public ThemeMakeupCategory getPlaceholder() {
        if (placeholder == null) {
            placeholder = new ThemeMakeupCategory();
        }
        return placeholder;
    }


    /**
     * Compares by reference; before getPlaceholder has run the field is null, so only a null
     * argument matches.
     */
    public boolean isPlaceholder(ThemeMakeupCategory category) {
        return placeholder == category;
    }
    

    /**
     * The holder class defers creating the instance until getInstance first loads it, and JVM
     * class initialization makes that creation happen once.
     */
    private static final class SingletonHolder {
        private static final MaterialCategoryManager INSTANCE = new MaterialCategoryManager();
    }

}
