package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * An image of the ad (the element's resource).
 */
class ImageBuilder extends BaseBuilder<ImageView> {

    @Override
    protected ImageView inflateView(BuilderArgs args) {
        if (TextUtils.isEmpty(args.getAdDataBean().resource)) {
            return null;
        }
        ImageView view = new ImageView(args.getContainer().getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    @Override
    protected void initData(ImageView view, BuilderArgs args) {
        Glide.with(view.getContext()).load(args.getAdDataBean().resource).into(view);
    }
}
