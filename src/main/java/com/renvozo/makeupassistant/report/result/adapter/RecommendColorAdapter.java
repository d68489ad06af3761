/*
 * Shows each colour string of the list as a filled circle.
 */
package com.renvozo.makeupassistant.report.result.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.widget.CircleImageView;

import java.util.List;

public class RecommendColorAdapter extends BaseListAdapter<String> {
    public RecommendColorAdapter(List<String> colors) {
        super(colors);
    }

    @Override
    public int getLayoutId(int viewType) {
        return AppResources.layout.makeup_report_recommend_color_item;
    }

    @Override
    public void convert(ViewHolder holder, int position, String color) {
        // The string is parsed with Color.parseColor, and any parse failure falls back to white.
        // The result is wrapped in a ColorDrawable and set as the circle view's image.
        CircleImageView colorView = (CircleImageView) holder.getView(AppResources.id.makeup_report_recommend_color_civ);
        int _color;

        try {
            _color = Color.parseColor(color);
        } catch (Exception e) {
            _color = Color.WHITE;
        }

        colorView.setImageDrawable(new ColorDrawable(_color));
    }
}
