package com.renvozo.makeupsenior;

import com.renvozo.makeupsenior.bean.PartItemBean;

/**
 * Pairs the part makeup panel with BeautySeniorPresenter.
 */
public interface BeautySeniorContract {

    /** What the presenter hands back to the part panel. */
    interface PartItemCallback {
        /** The picked material needs a newer app version. */
        void showUpdateMessage();

        /** The materials and the selection of a part are ready to show. */
        void applyPartItem(PartItemBean partItem);
    }
}
