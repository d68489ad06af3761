package com.renvozo.business.ads.core.startup;

import com.renvozo.business.ads.core.agent.SyncLoadSessionCallback;
import com.renvozo.business.ads.core.agent.manager.AgentManager;
import com.renvozo.business.ads.core.agent.syncload.LoadOption;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadSession;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.cpm.CpmAgent;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;

/**
 * Loads an ad position's ad ahead (silently), so it is there when the position shows.
 */
public class AdPrefetcher {

    public static void prefetch(String adPositionId) {
        if (adPositionId == null) {
            return;
        }
        LoadOption option = new LoadOption(adPositionId).setPrefetch(true);
        AgentManager.load(adPositionId, new SyncLoadSession(option, new PrefetchCallback(), null));
    }

    /**
     * A prefetch keeps what it got (the session stores it); nothing is shown.
     */
    private static class PrefetchCallback implements SyncLoadSessionCallback {
        @Override
        public void onStartToLoadNetAd(SyncLoadParams loadParams) {
        }

        @Override
        public void onAdLoadSuccess(SyncLoadParams loadParams, AdDataBean data) {
        }

        @Override
        public void onCustomAd(SyncLoadParams loadParams) {
        }

        @Override
        public void onLoadCpmSuccess(SyncLoadParams loadParams, CpmAgent cpmAgent, String sdkDspAdName) {
        }

        @Override
        public void onCpmCacheHitSuccess(SyncLoadParams loadParams, int baseDownloadTimeOut, String sdkDspAdName,
                                         String sdkDspAdId, MtbClickCallback clickCallback, ICpmListener cpmListener) {
        }

        @Override
        public void onCpmRenderFailed(SyncLoadParams loadParams) {
        }

        @Override
        public void onLoadFailed(SyncLoadParams loadParams) {
        }
    }
}
