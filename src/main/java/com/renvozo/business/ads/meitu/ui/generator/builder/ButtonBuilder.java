package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Button;

/**
 * A button of the ad (its text and background colour); a tap opens the element's link.
 */
class ButtonBuilder extends BaseBuilder<Button> {

    @Override
    protected Button inflateView(BuilderArgs args) {
        return new Button(args.getContainer().getContext());
    }

    @Override
    protected void initData(Button view, BuilderArgs args) {
        TextViewBuilder.applyText(view, args);
        String background = args.getAdDataBean().background_color;
        if (!TextUtils.isEmpty(background)) {
            try {
                view.setBackgroundColor(Color.parseColor(background));
            } catch (IllegalArgumentException e) {
                // keeps the default background
            }
        }
    }
}
