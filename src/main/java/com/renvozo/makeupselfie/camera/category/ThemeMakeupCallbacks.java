/*
 * Declares two callback contracts for the theme makeup category screen. One reports the stages of
 * loading the category list: start, loaded categories or error. The other lets the list query its
 * host about edit mode and ask it to refresh, select a category, change favorites or look up
 * items.
 */
package com.renvozo.makeupselfie.camera.category;

import android.support.annotation.Nullable;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupeditor.material.download.CategoryDownloader;
import com.renvozo.makeupeditor.material.thememakeup.util.ConcreteSearchResult;

import java.util.List;

public interface ThemeMakeupCallbacks {
    interface ThemeMakeupLoadCallback {
        void onLoadStart();
        void onCategoriesLoaded(List<ThemeMakeupCategory> result);
        void onLoadError();
    }

    interface ThemeMakeupActionCallback {
        boolean isEditing();
        void onRefresh();
        void onCategorySelected(ThemeMakeupCategory category, CategoryDownloader.Callback callback);
        void onFavoriteChanged(ThemeMakeupConcrete concrete, final boolean isFavorite);
        /**
         * Both lookups are marked nullable, so callers must handle a null result when no item
         * matches.
         */
        @Nullable  ConcreteSearchResult findConcrete(List<ThemeMakeupCategory> categories, long categoryId, String makeupId);
        @Nullable  ConcreteSearchResult findConcreteByMakeupId(List<ThemeMakeupCategory> categories, String makeupId);
    }
}
