package com.renvozo.business.ads.core.cpm.callback;

import com.renvozo.business.ads.core.dsp.DspLayoutParams;

/**
 * A DSP that can lay its ad out into the layout params' container.
 */
public interface IRenderable {

    void layout(DspLayoutParams layoutParams);
}
