package com.renvozo.business.ads.admob.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.admob.AdmobRequest;
import com.renvozo.business.ads.admob.data.AdmobNativeAd;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.CpmNativeGenerator;
import com.renvozo.business.ads.core.dsp.DspLayoutParams;

/**
 * Shows an AdMob native content ad as a small icon-style row: the headline and the call to action.
 */
public class IconGenerator extends CpmNativeGenerator<AdmobNativeAd> {

    public IconGenerator(ConfigInfo.Config config, AdmobRequest request, DspLayoutParams layoutParams, AdmobNativeAd ad) {
        super(config, request, layoutParams, ad);
    }

    @Override
    protected View createAdView(Context context, AdmobNativeAd ad) {
        NativeContentAd content = ad.nativeContentAd;
        if (content == null) {
            return null;
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        BannerGenerator.addText(root, content.getHeadline());
        BannerGenerator.addText(root, content.getCallToAction());
        return root;
    }
}
