/*
 * Loads the category data for one tab off the main thread and hands it to the CategoryCallback
 * view; it also builds lists of placeholder categories. loadTab sets the loading flag and runs a
 * TabLoadTask on the AsyncRunner executor, and any further call made while loading is dropped. The
 * task fills CategoryBuckets in doInBackground. In onTargetPostExecute it clears the flag and
 * calls onCategoriesLoaded if the view is still set.
 */
package com.renvozo.makeupmaterialcenter.center;

import android.support.annotation.NonNull;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.WeakAsyncTask;
import com.renvozo.makeupmaterialcenter.center.CategoryDataSource.CategoryBuckets;
import com.renvozo.makeupmaterialcenter.center.CategoryDataSource.CategoryCallback;
import com.renvozo.makeupmaterialcenter.manager.MaterialCategoryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载各 tab 的商家数据
 */

public class TabCategoryPresenter extends BasePresenter<CategoryCallback> {
    /**
     * True from loadTab until deliverResult, and it is read by the fragment before a reload.
     */
    private boolean loading;

    public TabCategoryPresenter(CategoryCallback view) {
        super(view);
    }

    /**
     * Returns capacity entries, each taken from MaterialCategoryManager.getPlaceholder(). A
     * capacity of 0 gives an empty list, and a negative one makes the ArrayList constructor throw
     * IllegalArgumentException.
     */
    public List<ThemeMakeupCategory> createPlaceholders(int capacity) {
        List<ThemeMakeupCategory> categories = new ArrayList<>(capacity);

        for (int i = 0; i < capacity; ++i) {
            categories.add(MaterialCategoryManager.getInstance().getPlaceholder());
        }

        return categories;
    }

    /**
     * The forceRefresh flag is handed on to every MaterialCategoryManager query the task makes.
     */
    public void loadTab(@NonNull MaterialCenterTab tab, boolean forceRefresh) {
        if (!loading) {
            loading = true;
            //参数以 MaterialCenterTab[] 传入，后台任务按此类型转换
            new TabLoadTask(this, forceRefresh).executeOnExecutor(AsyncRunner.getExecutor(), new MaterialCenterTab[]{tab});
        }
    }

    boolean isLoading() {
        return loading;
    }

    /**
     * Being static, the task holds the presenter only through what it passes to WeakAsyncTask, not
     * through an implicit outer reference.
     */
    private static class TabLoadTask extends WeakAsyncTask {
        private boolean forceRefresh;

        TabLoadTask(TabCategoryPresenter presenter, boolean forceRefresh) {
            super(presenter);
            this.forceRefresh = forceRefresh;
        }

        /**
         * RECOMMEND fills only the second to fourth buckets: FILM, plus BRAND when the brand tab
         * is included, then STAR, then STYLE. Every other tab fills only the first bucket, by its
         * own type id.
         */
        protected CategoryBuckets loadCategories(MaterialCenterTab... tabs) {
            MaterialCenterTab tab = tabs[0];
            CategoryBuckets categoryBuckets = new CategoryBuckets();
            if (tab == MaterialCenterTab.RECOMMEND) {
                if (MaterialCenterTab.isIncludeBrandTab()) {
                    categoryBuckets.setSecondCategories(
                            MaterialCategoryManager.getInstance()
                                    .getCategoriesByArgs(forceRefresh, 6,
                                            MaterialCenterTab.BRAND.getId(), MaterialCenterTab.FILM.getId()));
                } else {
                    categoryBuckets.setSecondCategories(
                            MaterialCategoryManager.getInstance()
                                    .getCategoriesByArgs(forceRefresh, 6,
                                            MaterialCenterTab.FILM.getId()));
                }
                categoryBuckets.setThirdCategories(
                        MaterialCategoryManager.getInstance()
                                .getCategoriesByArgs(forceRefresh, 6,
                                        MaterialCenterTab.STAR.getId()));
                categoryBuckets.setFourthCategories(
                        MaterialCategoryManager.getInstance()
                                .getCategoriesByArgs(forceRefresh, 8,
                                        MaterialCenterTab.STYLE.getId()));
            } else {
                categoryBuckets.setFirstCategories(
                        MaterialCategoryManager.getInstance()
                                .getCategoriesByType(tab.getId(), forceRefresh));
            }
            return categoryBuckets;
        }

        protected void deliverResult(@NonNull TabCategoryPresenter target, CategoryBuckets categories) {
            // loading is cleared before the callback, so onCategoriesLoaded may start another
            // load. The flag is cleared even when the view is gone.
            target.loading = false;
            CategoryCallback view = target.getView();
            if (view != null) {
                view.onCategoriesLoaded(categories);
            }
        }

        @Override
        protected void onTargetPostExecute(@NonNull Object target, Object o) {
            deliverResult((TabCategoryPresenter) target, (CategoryBuckets) o);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadCategories((MaterialCenterTab[]) params);
        }
    }
}
