package com.renvozo.business.ads.admob.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.admob.AdmobRequest;
import com.renvozo.business.ads.admob.data.AdmobNativeAd;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.CpmNativeGenerator;
import com.renvozo.business.ads.core.dsp.DspLayoutParams;

/**
 * Shows an AdMob native content ad as a banner: the headline above the body text.
 */
public class BannerGenerator extends CpmNativeGenerator<AdmobNativeAd> {

    public BannerGenerator(ConfigInfo.Config config, AdmobRequest request, DspLayoutParams layoutParams, AdmobNativeAd ad) {
        super(config, request, layoutParams, ad);
    }

    @Override
    protected View createAdView(Context context, AdmobNativeAd ad) {
        NativeContentAd content = ad.nativeContentAd;
        if (content == null) {
            return null;
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        addText(root, content.getHeadline());
        addText(root, content.getBody());
        return root;
    }

    static void addText(LinearLayout root, CharSequence text) {
        if (text != null) {
            TextView view = new TextView(root.getContext());
            view.setText(text);
            root.addView(view);
        }
    }
}
