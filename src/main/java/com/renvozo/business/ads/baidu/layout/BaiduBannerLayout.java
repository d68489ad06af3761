package com.renvozo.business.ads.baidu.layout;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.bumptech.glide.Glide;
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
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        String imageUrl = ad.getImageUrl();
        if (imageUrl != null) {
            ImageView imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            Glide.with(context).load(imageUrl).into(imageView);
            root.addView(imageView);
        }
        TextView title = new TextView(context);
        title.setText(ad.getTitle());
        root.addView(title);
        TextView description = new TextView(context);
        description.setText(ad.getDesc());
        root.addView(description);
        return root;
    }
}
