/*
 * Declares the callbacks a makeup panel listener receives: category updates, selection of a
 * concrete or a recent makeup, data changes, download start, finish and failure, and load
 * completion or failure. It holds no state.
 */
package com.renvozo.makeupeditor.material.thememakeup.manager;

import android.support.annotation.NonNull;

import com.renvozo.makeupcore.bean.RecentMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;

public interface ThemeMakeupListener {
    void onCategoryUpdated(@NonNull ThemeMakeupCategory category);

    /**
     * 近期使用指定
     *
     * @param selectedRecentMakeup 指定的 concrete 动作
     */
    void onRecentMakeupSelected(@NonNull ThemeMakeupCategory recentCategory, @NonNull RecentMakeupConcrete selectedRecentMakeup, int selectedIndex);

    void onConcreteSelected(@NonNull ThemeMakeupCategory category, @NonNull ThemeMakeupConcrete selectedConcrete);

    void onDataChanged();

    void onConcreteDownloaded(ThemeMakeupConcrete concrete);

    void onDownloadStart();

    void onDownloadFailed();

    void onLoadFinished();

    void onLoadFailed();

}
