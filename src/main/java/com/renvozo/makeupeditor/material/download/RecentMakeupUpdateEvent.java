package com.renvozo.makeupeditor.material.download;

import com.renvozo.makeupcore.bean.RecentMakeupConcrete;

/**
 * Posted when a recent makeup's download state changes or it was reset.
 */
public class RecentMakeupUpdateEvent {
    private final RecentMakeupConcrete concrete;

    public RecentMakeupUpdateEvent(RecentMakeupConcrete concrete) {
        this.concrete = concrete;
    }

    public RecentMakeupConcrete getConcrete() {
        return concrete;
    }
}
