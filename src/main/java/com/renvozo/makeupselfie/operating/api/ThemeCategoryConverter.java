/*
 * Turns a fetched theme category into stored entities. The category is looked up by id and either
 * created from the bean or updated from it, then its makeup list is rebuilt from the bean's
 * makeups, reusing stored concretes where they exist. Category and concretes are saved to their
 * stores before the list is returned.
 */
package com.renvozo.makeupselfie.operating.api;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.util.VersionUtil;
import com.renvozo.makeupeditor.material.thememakeup.api.ThemeMakeupCategoryBean;
import com.renvozo.makeupeditor.material.thememakeup.api.ThemeMakeupLoader;
import com.renvozo.makeupeditor.theme.repo.CategoryStore;
import com.renvozo.makeupeditor.theme.repo.ConcreteStore;

import java.util.ArrayList;
import java.util.List;

public class ThemeCategoryConverter {

    /**
     * Merges a fetched category into the local category and concrete stores and returns its
     * concretes. The whole merge holds ThemeMakeupLoader.LOCK, so it never interleaves with other
     * code holding that lock on the same stores.
     */
    public static List<ThemeMakeupConcrete> toConcreteList(ThemeMakeupCategoryBean bean) {
        synchronized (ThemeMakeupLoader.LOCK) {

            ThemeMakeupCategory category;
            String categoryId = bean.getId();

            category = CategoryStore.getCategory(categoryId);
            // A category not yet stored is marked both new and updated; an existing one is updated
            // in place from the bean.
            if (category == null) {
                category = bean.convertToDBEntity();
                category.setIsNew(true);
                category.setIsUpdate(true);
            } else {
                bean.updateDBEntity(category);
            }
            // Must run before the saves so the stored concrete list reflects this fetch.
            fillConcretes(category, bean.getMakeups());

            CategoryStore.saveCategory(category);
            ConcreteStore.saveConcretes(category.getConcreteList());
            return category.getConcreteList(true);
        }
    }

    /**
     * Replaces the category's concrete list with one entry per makeup whose show version range
     * passes VersionUtil.isVersionInRange. Makeups that fail the check are dropped, so they are
     * also absent from the saved list.
     */
    private static void fillConcretes(ThemeMakeupCategory category, List<ThemeMakeupCategoryBean.MakeupBean> list) {
        List<ThemeMakeupConcrete> concreteList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ThemeMakeupCategoryBean.MakeupBean beanConcrete = list.get(i);
            // 是否向用户展示
            if (!VersionUtil.isVersionInRange(beanConcrete.getShow_maxversion(), beanConcrete.getShow_minversion())) {
                continue;
            }
            String materialId = beanConcrete.getMaterial_id();
            ThemeMakeupConcrete concrete = ConcreteStore.getConcrete(materialId);
            if (concrete != null) {
                int oldUpdateVersion = concrete.getUpdateVersion();
                //Update info
                beanConcrete.updateDBEntity(concrete);
                //updateVersion变化了，则重置下载状态
                if (oldUpdateVersion < concrete.getUpdateVersion()) {
                    DownloadStates.setDownloadState(concrete, DownloadState.INIT);
                    concrete.setIsFavorite(false);
                }
            } else {
                concrete = beanConcrete.convertToDBEntity();
                //表明有新增的Makeup
                category.setIsUpdate(true);
            }
            // Set on reused and new concretes alike, so each entry points at this category.
            concrete.setCategoryId(category.getCategoryId());
            concreteList.add(concrete);
        }
        category.setConcreteList(concreteList);
    }
}
