package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * An animated (gif) image of the ad: the view of {@link ImageBuilder}, loaded as a gif.
 */
class GifImageBuilder extends ImageBuilder {

    @Override
    protected void initData(ImageView view, BuilderArgs args) {
        Glide.with(view.getContext()).asGif().load(args.getAdDataBean().resource).into(view);
    }
}
