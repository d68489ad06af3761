package com.renvozo.business.ads.core.callback;

/**
 * How a DSP's render of an ad went: success or failure, then always finished.
 */
public interface DspRenderCallback {

    void onDspRenderSuccess();

    void onDspRenderFailed();

    void onDspRenderFinished();
}
