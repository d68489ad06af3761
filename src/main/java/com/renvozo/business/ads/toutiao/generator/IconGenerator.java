package com.renvozo.business.ads.toutiao.generator;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.CpmNativeGenerator;
import com.renvozo.business.ads.core.dsp.DspLayoutParams;
import com.renvozo.business.ads.toutiao.Toutiao;
import com.renvozo.business.ads.toutiao.ToutiaoAdsBean;
import com.renvozo.business.ads.toutiao.ToutiaoRequest;

/**
 * Shows a Toutiao native ad in the icon style.
 */
public class IconGenerator extends CpmNativeGenerator<ToutiaoAdsBean> {

    private final Toutiao mDsp;

    public IconGenerator(ConfigInfo.Config config, ToutiaoRequest request, DspLayoutParams layoutParams,
                            ToutiaoAdsBean ad, Toutiao dsp) {
        super(config, request, layoutParams, ad);
        mDsp = dsp;
    }

    @Override
    protected View createAdView(Context context, ToutiaoAdsBean ad) {
        TTNativeAd nativeAd = ad.getNativeADDataRef();
        if (nativeAd == null) {
            return null;
        }
        TTImage image = nativeAd.getIcon();
        return simpleAdView(context, LinearLayout.HORIZONTAL, image == null ? null : image.getImageUrl(),
                nativeAd.getTitle());
    }
}
