package com.renvozo.business.ads.toutiao.generator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        TTImage image = nativeAd.getIcon();
        if (image != null && image.getImageUrl() != null) {
            ImageView imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            Glide.with(context).load(image.getImageUrl()).into(imageView);
            root.addView(imageView);
        }
        TextView title = new TextView(context);
        title.setText(nativeAd.getTitle());
        root.addView(title);

        return root;
    }
}
