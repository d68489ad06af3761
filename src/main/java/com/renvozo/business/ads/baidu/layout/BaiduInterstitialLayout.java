package com.renvozo.business.ads.baidu.layout;

import com.baidu.mobad.feeds.NativeResponse;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.request.CpmRequest;
import com.renvozo.business.ads.core.dsp.DspLayoutParams;

/**
 * Shows a Baidu native ad as interstitial: laid out as {@link BaiduBannerLayout}.
 */
public class BaiduInterstitialLayout extends BaiduBannerLayout {

    public BaiduInterstitialLayout(ConfigInfo.Config config, CpmRequest request, DspLayoutParams layoutParams, NativeResponse ad) {
        super(config, request, layoutParams, ad);
    }
}
