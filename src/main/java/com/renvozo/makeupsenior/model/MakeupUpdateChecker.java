/*
 * Decides whether a theme makeup material should show an update badge, using one stateless static
 * check whose conditions run left to right, so a null material returns false before any getter is
 * called.
 */
package com.renvozo.makeupsenior.model;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;

/**
 * 已下载完成、非本地、需要展示且更新标记为 "1" 的素材返回 true
 */
public class MakeupUpdateChecker {

    public static boolean shouldShowUpdate(ThemeMakeupMaterial data) {
        return data != null
                && data.getMaterialId() != -1
                && (DownloadStates.getDownloadState(data) == DownloadState.FINISH)
                && !data.getIsLocal()
                && data.getNeedShow()
                && "1".equals(data.getUpdateFlag());
    }

}
