package com.renvozo.library.analytics.sdk.contract;

import com.renvozo.library.analytics.sdk.content.TeemoContext;

/**
 * The gid: the device id the statistics server hands out.
 */
public interface Gid {

    /**
     * A gid and its status (1 ok, 2 ok but changed, others errors).
     */
    interface GidModel {
        String getId();

        int getStatus();
    }

    interface GidProvider {
        GidModel get(TeemoContext context, boolean refresh);
    }

    interface GidChangedCallback {
        void onGidChanged(GidModel model);
    }
}
