/*
 * Declares the presenter and view pair for the theme makeup panel. The presenter handles queries
 * and user actions: clicks on recent and concrete items, favourite changes, material selection,
 * refresh and dismissal. The view is told when to start, when categories have loaded, which
 * category's material to load, and when to release.
 */
package com.renvozo.makeupeditor.material.thememakeup;

import android.support.annotation.Nullable;

import com.renvozo.makeupcore.bean.RecentMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupeditor.material.download.CategoryDownloader;
import com.renvozo.makeupeditor.material.thememakeup.manager.ThemeMakeupListener;
import com.renvozo.makeupeditor.material.thememakeup.util.ThemeMakeupSelection;

import java.util.List;

public interface ThemeMakeupContract {

    interface ThemeMakeupPresenter {
        /**
         * Returns null when no selection is found, so callers must check the result.
         */
        @Nullable
        ThemeMakeupSelection queryMakeup(List<ThemeMakeupCategory> allCategories,
                           long majorConcreteId, String rollbackStrategy);

        void refresh();

        void onRecentSelected(RecentMakeupConcrete recentConcrete);

        /**
         * Takes the clicked recent item with its category and its position, plus a listener for
         * the outcome.
         */
        void onRecentItemClick(ThemeMakeupCategory category,
                               RecentMakeupConcrete recentConcrete,
                               ThemeMakeupListener listener,
                               int position);

        void onConcreteClick(ThemeMakeupCategory category, ThemeMakeupConcrete concrete,
                             ThemeMakeupListener listener);

        /**
         * Results come back through the CategoryDownloader callback rather than a return value.
         */
        void onMaterialSelected(ThemeMakeupCategory category,
                                CategoryDownloader.Callback callback);

        void onFavoriteChanged(ThemeMakeupConcrete concrete, boolean isFavor);

        /**
         * Also receives whether a cache is available and the current category list to update.
         */
        void onConcreteUpdated(boolean isCacheAvailable, ThemeMakeupConcrete concrete,
                               List<ThemeMakeupCategory> categories);

        boolean isShowing();

        void dismiss();
    }

    /**
     * These methods are the calls the presenter side can make into the panel.
     */
    interface ThemeMakeupView {

        void start();

        void onCategoriesLoaded(List<ThemeMakeupCategory> cacheCategories);

        void loadMaterial(long categoryId, String rollbackStrategy);

        void release();
    }

}
