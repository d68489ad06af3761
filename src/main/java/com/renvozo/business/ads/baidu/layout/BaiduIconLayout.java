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
 * Shows a Baidu native ad as icon: its icon with the title and description.
 */
public class BaiduIconLayout extends CpmNativeGenerator<NativeResponse> {

    public BaiduIconLayout(ConfigInfo.Config config, CpmRequest request, DspLayoutParams layoutParams, NativeResponse ad) {
        super(config, request, layoutParams, ad);
    }

    @Override
    protected View createAdView(Context context, NativeResponse ad) {
        return simpleAdView(context, LinearLayout.HORIZONTAL, ad.getIconUrl(), ad.getTitle(), ad.getDesc());
    }
}
