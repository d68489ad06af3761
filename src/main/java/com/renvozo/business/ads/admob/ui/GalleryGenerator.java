package com.renvozo.business.ads.admob.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.renvozo.business.ads.admob.AdmobRequest;
import com.renvozo.business.ads.admob.data.AdmobNativeAd;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.DspLayoutParams;

/**
 * Shows an AdMob native content ad as a large card: the banner's headline and body, then the call to action.
 */
public class GalleryGenerator extends BannerGenerator {

    public GalleryGenerator(ConfigInfo.Config config, AdmobRequest request, DspLayoutParams layoutParams, AdmobNativeAd ad) {
        super(config, request, layoutParams, ad);
    }

    @Override
    protected View createAdView(Context context, AdmobNativeAd ad) {
        View root = super.createAdView(context, ad);
        if (root != null) {
            addText((LinearLayout) root, ad.nativeContentAd.getCallToAction());
        }
        return root;
    }
}
