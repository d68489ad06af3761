package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.text.TextUtils;

import com.renvozo.business.ads.core.view.PlayerBaseView;
import com.renvozo.business.ads.meitu.ui.widget.AdSingleMediaViewGroup;

/**
 * The video of the ad; the container keeps it as its media view.
 */
class VideoViewBuilder extends BaseBuilder<PlayerBaseView> {

    @Override
    protected PlayerBaseView inflateView(BuilderArgs args) {
        if (TextUtils.isEmpty(args.getAdDataBean().resource)) {
            return null;
        }
        return new PlayerBaseView(args.getContainer().getContext());
    }

    @Override
    protected void initData(PlayerBaseView view, BuilderArgs args) {
        view.setDataSourcePath(args.getAdDataBean().resource);
        if (args.getContainer() instanceof AdSingleMediaViewGroup) {
            ((AdSingleMediaViewGroup) args.getContainer()).setAdMediaView(view);
        }
    }
}
