package com.renvozo.business.ads.toutiao.generator;

import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.DspLayoutParams;
import com.renvozo.business.ads.toutiao.Toutiao;
import com.renvozo.business.ads.toutiao.ToutiaoAdsBean;
import com.renvozo.business.ads.toutiao.ToutiaoRequest;

/**
 * Shows a Toutiao native ad in the interstitial style, laid out as {@link BannerGenerator}.
 */
public class InterstitialGenerator extends BannerGenerator {

    public InterstitialGenerator(ConfigInfo.Config config, ToutiaoRequest request, DspLayoutParams layoutParams,
                            ToutiaoAdsBean ad, Toutiao dsp) {
        super(config, request, layoutParams, ad, dsp);
    }
}
