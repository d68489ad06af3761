package com.renvozo.business.ads.core.agent.syncload;

import com.renvozo.business.ads.core.agent.SyncLoadSessionCallback;
import com.renvozo.business.ads.core.callback.MtbClickCallback;

/**
 * One attempt to get the ad of a load session's position; the result goes to the session.
 */
abstract class SyncLoadBaseRequest {

    protected final SyncLoadParams mParams;
    protected final SyncLoadSessionCallback mCallback;
    protected final MtbClickCallback mClickCallback;

    SyncLoadBaseRequest(SyncLoadParams params, SyncLoadSessionCallback callback, MtbClickCallback clickCallback) {
        mParams = params;
        mCallback = callback;
        mClickCallback = clickCallback;
    }

    abstract void execute();
}
