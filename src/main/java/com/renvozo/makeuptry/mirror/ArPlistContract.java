package com.renvozo.makeuptry.mirror;

import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;

import java.util.List;

public interface ArPlistContract {
    /**
     * The try-on screen as MakeupApplyPresenter reports to it while a product's plist data loads.
     */
    interface ArPlistView {
        void onLoadStarted();

        void onLoadFinished();

        void onPlistLoaded(List<ARPlistDataBase> list, boolean notApply);
    }
}
