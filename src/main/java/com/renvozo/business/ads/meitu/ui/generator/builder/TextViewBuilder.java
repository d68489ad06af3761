package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A text of the ad, in the element's size (px) and colour.
 */
class TextViewBuilder extends BaseBuilder<TextView> {

    @Override
    protected TextView inflateView(BuilderArgs args) {
        return new TextView(args.getContainer().getContext());
    }

    @Override
    protected void initData(TextView view, BuilderArgs args) {
        applyText(view, args);
    }

    static void applyText(TextView view, BuilderArgs args) {
        view.setText(args.getAdDataBean().text);
        if (args.getAdDataBean().font_size > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, args.getAdDataBean().font_size);
        }
        String color = args.getAdDataBean().text_color;
        if (!TextUtils.isEmpty(color)) {
            try {
                view.setTextColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                view.setTextColor(Color.BLACK);
            }
        }
    }
}
