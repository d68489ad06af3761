/*
 * Updates a category's download marks after one of its concretes downloads, and posts a FlagHolder
 * event when the category should show a new mark. Both methods return whether they posted.
 */
package com.renvozo.makeupeditor.material.thememakeup.manager;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupeditor.material.thememakeup.holder.FlagHolder;
import com.renvozo.makeupeditor.theme.repo.CategoryStore;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 下载辅助
 */
public class ThemeMakeupDownloadHelper {

    /**
     * @return 是否发送了更新通知
     */
    public static boolean tryAutoDownload(ThemeMakeupConcrete concrete) {
        // There are three outcomes. The first download in a category marks it downloaded and
        // updated, then persists and posts; a recommended category is only persisted. A later
        // download of a real-time concrete posts only when no other AR concrete of the category is
        // finished. Everything else returns false.
        ThemeMakeupCategory thatCategory = CategoryStore.findCategory(concrete.getCategoryId());

        if (thatCategory != null) {// 下载详情 更新下载状态
            if (!thatCategory.getIsDownloaded()) {// 未下载过显示管理列表黄点
                thatCategory.setIsDownloaded(true);
                thatCategory.setDownloadTime(System.currentTimeMillis());

                // 推荐不显示 黄点
                if (thatCategory.getIsRecommend()) {
                    CategoryStore.updateCategory(thatCategory);
                    return false;
                } else {// 通知更新
                    thatCategory.setIsUpdate(true);

                    CategoryStore.updateCategory(thatCategory);

                    EventBus.getDefault().post(new FlagHolder());

                    return true;
                }
            } else if (concrete.getIsSupportReal()) {// 只有支持AR时检测

                final List<ThemeMakeupConcrete> list = thatCategory.getConcreteList(true);

                if (list == null) {
                    return false;
                }

                boolean hasOtherDownloaded = false;
                for (final ThemeMakeupConcrete otherConcrete : list) {// 检测其他是否有下载
                    // The comparison is by identity: only the same object is skipped, so an equal
                    // copy of the concrete counts as another download.
                    if (otherConcrete != concrete) {
                        final DownloadState downloadState = DownloadStates.getDownloadState(otherConcrete);
                        if (downloadState == DownloadState.FINISH) {
                            hasOtherDownloaded = true;
                            break;
                        }
                    }
                }

                if (!hasOtherDownloaded) {// 如果没有其他下载 就要显示黄点
                    EventBus.getDefault().post(new FlagHolder());

                    return true;
                } else {
                    return false;
                }
            }

            return false;
        }

        return false;
    }

    public static boolean saveCategories(List<ThemeMakeupCategory> categories) {
        // A null or empty list saves nothing and posts nothing.
        if (categories != null && !categories.isEmpty()) {
            CategoryStore.saveCategories(categories);

            EventBus.getDefault().post(new FlagHolder());

            return true;
        }

        return false;
    }
}
