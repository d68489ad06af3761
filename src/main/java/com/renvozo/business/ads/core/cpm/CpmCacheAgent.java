package com.renvozo.business.ads.core.cpm;

import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.dsp.DspLayoutParams;

/**
 * A third-party ad loaded ahead (e.g. for the next startup) and kept for its ad position until it
 * is shown or stale.
 */
public class CpmCacheAgent {

    private final String mAdPositionId;
    private final CpmAgent mAgent;

    public CpmCacheAgent(String adPositionId, CpmAgent agent) {
        mAdPositionId = adPositionId;
        mAgent = agent;
    }

    public String getAdPositionId() {
        return mAdPositionId;
    }

    public String getDspName() {
        return mAgent.getDspName();
    }

    public void render(DspLayoutParams layoutParams, ICpmListener listener) {
        mAgent.render(layoutParams, listener);
    }

    public void destroy() {
        mAgent.destroy();
    }
}
