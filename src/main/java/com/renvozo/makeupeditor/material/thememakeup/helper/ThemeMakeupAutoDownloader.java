/*
 * Starts background downloads of theme makeup items when the device has a network connection. It
 * reads every item from ConcreteStore, looks at no more than the first ten in list order, and
 * starts a ConcreteDownloadTask for each one that has never been downloaded, is not flagged
 * deleted and fits the app version range.
 */
package com.renvozo.makeupeditor.material.thememakeup.helper;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.util.VersionUtil;
import com.renvozo.makeupeditor.material.download.ConcreteDownloadTask;
import com.renvozo.makeupeditor.theme.repo.ConcreteStore;

import java.util.List;

/**
 * 主题妆自动下载器
 */
public class ThemeMakeupAutoDownloader {

    /**
     * 自动下载逻辑：有网络时遍历单个妆列表，最多检查前10个，
     * 下载条件：未下载、未删除、版本支持
     */
    public static void autoDownloadConcretes() {
        if (NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
            int maxCount = 10;
            int concreteOffset = 0;
            List<ThemeMakeupConcrete> themeMakeupConcreteList = ConcreteStore.findAll();
            // The post-decrement allows ten passes at most, and the offset check ends the loop
            // early on shorter lists; with 4 items only indexes 0 to 3 are read, and an empty list
            // starts nothing.
            while (maxCount-- > 0) {
                if (concreteOffset == themeMakeupConcreteList.size()) {
                    break;
                }
                ThemeMakeupConcrete themeMakeupConcrete = themeMakeupConcreteList.get(concreteOffset);
                concreteOffset++;

                boolean allowDownload =
                        // 未下载
                        DownloadStates.getDownloadState(themeMakeupConcrete) == DownloadState.INIT
                        // 未删除
                        && !themeMakeupConcrete.getDeleteFlag()
                        // 版本支持
                        && VersionUtil.isVersionInRange(themeMakeupConcrete.getMaxVersion(), themeMakeupConcrete.getMinVersion());
                if (allowDownload) {
                    new ConcreteDownloadTask(themeMakeupConcrete, false).start();
                }
            }
        }
    }

}
