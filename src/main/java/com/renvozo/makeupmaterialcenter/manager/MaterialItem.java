/*
 * Pairs one ThemeMakeupConcrete with a selection flag and reports each real change of that flag to
 * its CategoryGroup as a one-step count change. It can also put the concrete back into a
 * not-downloaded state.
 */
package com.renvozo.makeupmaterialcenter.manager;

import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;

/**
 * 素材管理模型
 */
public class MaterialItem {
    private boolean selected;
    private ThemeMakeupConcrete concrete;
    private CategoryGroup listener;

    public void setConcrete(ThemeMakeupConcrete concrete) {
        this.concrete = concrete;
    }

    public void setListener(CategoryGroup listener) {
        this.listener = listener;
    }

    public void setSelected(boolean selected) {
        // Only a real change reaches the listener, so calling with true twice counts once and
        // increments and decrements stay balanced.
        if (this.selected!=selected) {
            this.selected = selected;
            if (listener!=null){
                if (selected) {
                    listener.incrementCount();
                } else {
                    listener.decrementCount();
                }
            }
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public ThemeMakeupConcrete getConcrete() {
        return concrete;
    }

    public void resetDownloadState(){
        // Does nothing when no concrete is set. Otherwise the download state goes back to INIT,
        // status becomes 0, the delete flag is set and the favorite flag is cleared.
        if (concrete!=null){
            DownloadStates.setDownloadState(concrete,DownloadState.INIT);
            concrete.setDownloadStatus(0);
            concrete.setDeleteFlag(true);
            concrete.setIsFavorite(false);
        }
    }
}
