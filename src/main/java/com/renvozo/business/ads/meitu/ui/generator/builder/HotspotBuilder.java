package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.view.View;

/**
 * An invisible tap area of the ad that opens the element's link.
 */
class HotspotBuilder extends BaseBuilder<View> {

    @Override
    protected View inflateView(BuilderArgs args) {
        View view = new View(args.getContainer().getContext());
        view.setBackgroundColor(0);
        return view;
    }
}
