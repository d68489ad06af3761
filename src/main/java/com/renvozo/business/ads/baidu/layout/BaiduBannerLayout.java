package com.renvozo.business.ads.baidu.layout;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mobad.feeds.NativeResponse;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.CpmNativeGenerator;
import com.renvozo.business.ads.core.cpm.request.CpmRequest;
import com.renvozo.business.ads.core.dsp.DspLayoutParams;

/**
 * Shows a Baidu native ad as banner: its picture with the title and description.
 */
public class BaiduBannerLayout extends CpmNativeGenerator<NativeResponse> {

    public BaiduBannerLayout(ConfigInfo.Config config, CpmRequest request, DspLayoutParams layoutParams, NativeResponse ad) {
        super(config, request, layoutParams, ad);
    }

    @Override
    protected View createAdView(Context context, NativeResponse ad) {
        return simpleAdView(context, LinearLayout.VERTICAL, ad.getImageUrl(), ad.getTitle(), ad.getDesc());
    }
}
