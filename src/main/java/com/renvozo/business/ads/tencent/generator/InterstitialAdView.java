package com.renvozo.business.ads.tencent.generator;

import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.DspLayoutParams;
import com.renvozo.business.ads.tencent.Tencent;
import com.renvozo.business.ads.tencent.TencentAdsBean;
import com.renvozo.business.ads.tencent.TencentRequest;

/**
 * Shows a GDT native ad as InterstitialAdView: laid out as {@link BannerAdView}.
 */
public class InterstitialAdView extends BannerAdView {

    public InterstitialAdView(ConfigInfo.Config config, TencentRequest request, DspLayoutParams layoutParams, TencentAdsBean ad,
                 Tencent dsp) {
        super(config, request, layoutParams, ad, dsp);
    }
}
