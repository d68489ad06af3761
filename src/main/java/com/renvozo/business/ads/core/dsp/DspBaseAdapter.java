package com.renvozo.business.ads.core.dsp;

import com.renvozo.business.ads.core.callback.AdLoadCallback;
import com.renvozo.business.ads.core.callback.DspRenderCallback;
import com.renvozo.business.ads.core.dsp.adconfig.DspNode;

/**
 * A DSP (source of ads): it builds its request from the ad config, renders an ad into the layout
 * params' container and tells the render callback how that went.
 */
public abstract class DspBaseAdapter {

    private DspRenderCallback mRenderCallback;

    /**
     * Builds the DSP's request for the ad position and page from its config node.
     */
    public abstract void buildRequest(String adPositionId, String pageId, DspNode dspNode);

    public abstract DspRequest getRequest();

    /**
     * Renders the ad; the DSP reports through onDspRender*.
     */
    public void render(DspLayoutParams layoutParams, DspRenderCallback callback) {
        mRenderCallback = callback;
    }

    /**
     * Renders a whole native ad page; the DSP reports to the page's load callback.
     */
    public void renderNativePage(DspLayoutParams layoutParams, AdLoadCallback callback) {
        if (callback != null) {
            callback.adLoadFail(-1, null);
        }
    }

    public void layout(DspLayoutParams layoutParams) {
    }

    public void destroy() {
        mRenderCallback = null;
    }

    protected void onDspRenderSuccess() {
        if (mRenderCallback != null) {
            mRenderCallback.onDspRenderSuccess();
        }
    }

    protected void onDspRenderFailed() {
        if (mRenderCallback != null) {
            mRenderCallback.onDspRenderFailed();
        }
    }

    protected void onDspRenderFinished() {
        if (mRenderCallback != null) {
            mRenderCallback.onDspRenderFinished();
        }
    }
}
