package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.view.View;
import android.widget.TextView;

import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * The ad's lock text ("Ad" label); the ad layout shows it for a while and then hides it.
 */
class LockAdTextBuilder extends BaseBuilder<TextView> {

    @Override
    protected TextView inflateView(BuilderArgs args) {
        return new TextView(args.getContainer().getContext());
    }

    @Override
    protected void initData(TextView view, BuilderArgs args) {
        TextViewBuilder.applyText(view, args);
        View parent = (View) args.getContainer().getParent();
        if (parent instanceof MtbBaseLayout) {
            ((MtbBaseLayout) parent).setLockText(view);
        }
    }
}
