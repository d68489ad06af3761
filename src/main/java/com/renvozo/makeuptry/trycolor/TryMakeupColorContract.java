package com.renvozo.makeuptry.trycolor;

import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;

import java.util.List;

/**
 * View callbacks of the try-color camera screen.
 */
class TryMakeupColorContract {

    interface View2 {
        void onLoadStart();

        void onLoadFinish();

        /**
         * isDataLost comes from EffectResult.isDataLost; when it is true the products are not
         * rendered.
         */
        void onDataLoaded(List<ARPlistDataBase> products, boolean isDataLost);
    }
}
