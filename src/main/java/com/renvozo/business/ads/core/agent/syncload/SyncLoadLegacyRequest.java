package com.renvozo.business.ads.core.agent.syncload;

import com.renvozo.business.ads.core.agent.SyncLoadSessionCallback;
import com.renvozo.business.ads.core.callback.MtbClickCallback;

/**
 * The attempt without network: the position's prefetched ad, if one is kept.
 */
class SyncLoadLegacyRequest extends SyncLoadBaseRequest {

    SyncLoadLegacyRequest(SyncLoadParams params, SyncLoadSessionCallback callback, MtbClickCallback clickCallback) {
        super(params, callback, clickCallback);
    }

    @Override
    void execute() {
        PrefetchInfo prefetch = SyncLoadManager.takePrefetch(mParams.getAdPositionId());
        if (prefetch != null && prefetch.getAdDataBean() != null) {
            mParams.setDataType(2);
            mParams.setPrefetch(false);
            mCallback.onAdLoadSuccess(mParams, prefetch.getAdDataBean());
        } else {
            mCallback.onLoadFailed(mParams);
        }
    }
}
