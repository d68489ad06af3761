package com.renvozo.business.ads.tencent.generator;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.CpmNativeGenerator;
import com.renvozo.business.ads.core.dsp.DspLayoutParams;
import com.renvozo.business.ads.tencent.Tencent;
import com.renvozo.business.ads.tencent.TencentAdsBean;
import com.renvozo.business.ads.tencent.TencentRequest;

/**
 * Shows a GDT native ad as BannerAdView: its picture with the title and description.
 */
public class BannerAdView extends CpmNativeGenerator<TencentAdsBean> {

    private final Tencent mDsp;

    public BannerAdView(ConfigInfo.Config config, TencentRequest request, DspLayoutParams layoutParams, TencentAdsBean ad,
                 Tencent dsp) {
        super(config, request, layoutParams, ad);
        mDsp = dsp;
    }

    @Override
    protected View createAdView(Context context, TencentAdsBean ad) {
        NativeADDataRef data = ad.getNativeADDataRef();
        if (data == null) {
            return null;
        }
        return simpleAdView(context, LinearLayout.VERTICAL, data.getImgUrl(), data.getTitle(), data.getDesc());
    }
}
