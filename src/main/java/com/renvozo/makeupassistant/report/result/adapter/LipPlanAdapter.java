/*
 * Binds each LipPlanResult from a list into one row layout: a title, a summary, a picture loaded
 * through GlideLoader, and up to three color swatches, each with a name label. The base list
 * adapter asks getLayoutId for the layout and calls bindItem with the holder, position and item.
 * On every call bindItem sets or hides each slot, so nothing from an earlier item stays visible.
 */
package com.renvozo.makeupassistant.report.result.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupassistant.bean.result.makeup.plan.ColorNamePlanBean;
import com.renvozo.makeupassistant.bean.result.makeup.plan.LipPlanResult;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.widget.IconFontView;

import java.util.List;

public class LipPlanAdapter extends BaseListAdapter<LipPlanResult> {

    /**
     * Built once in the constructor and reused for every picture load.
     */
    private RequestOptions requestOptions;

    public LipPlanAdapter(List<LipPlanResult> data) {
        super(data);
        requestOptions = ImageOptions.defaultOptions();
    }

    @Override
    public int getLayoutId(int position) {
        // Every position gets the same layout, whatever its item holds.
        return AppResources.layout.makeup_report_scroll_item_abc_layout;
    }

    @Override
    public void bindItem(ViewHolder holder, int position, LipPlanResult item) {
        ImageView iv = (ImageView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_abc_iv);
        TextView titleTv = (TextView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_abc_title_tv);
        TextView contentTv = (TextView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_abc_content_tv);

        IconFontView aColorIv = (IconFontView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_a_color_v);
        IconFontView bColorIv = (IconFontView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_b_color_v);
        IconFontView cColorIv = (IconFontView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_c_color_v);

        TextView aColorTv = (TextView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_a_tv);
        TextView bColorTv = (TextView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_b_tv);
        TextView cColorTv = (TextView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_c_tv);

        titleTv.setText(item.getTitle());
        contentTv.setText(item.getSummary());
        GlideLoader.from(iv).load((Object) item.getPic(), requestOptions);

        // Clears any icon-font glyph, so each swatch shows only its background color.
        aColorIv.setText(null);
        bColorIv.setText(null);
        cColorIv.setText(null);

        List<ColorNamePlanBean> colors = item.getColors();
        int count = colors.size();
        // Visibility follows the color count: with 2 colors slots a and b show and c is gone; with
        // 0 all six views are gone; beyond 3, only the first three colors appear.
        aColorIv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        bColorIv.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        cColorIv.setVisibility(count > 2 ? View.VISIBLE : View.GONE);
        aColorTv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        bColorTv.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        cColorTv.setVisibility(count > 2 ? View.VISIBLE : View.GONE);
        // Each color string must be in a form Color.parseColor accepts, such as "#RRGGBB", or it
        // throws IllegalArgumentException. Only the visible slots are filled, so hidden slots may
        // keep an older color and name out of sight.
        if (count >= 3) {
            aColorIv.setBackgroundColor(Color.parseColor(colors.get(0).getColor()));
            bColorIv.setBackgroundColor(Color.parseColor(colors.get(1).getColor()));
            cColorIv.setBackgroundColor(Color.parseColor(colors.get(2).getColor()));

            aColorTv.setText(colors.get(0).getName());
            bColorTv.setText(colors.get(1).getName());
            cColorTv.setText(colors.get(2).getName());

        } else if (count == 2) {
            aColorIv.setBackgroundColor(Color.parseColor(colors.get(0).getColor()));
            bColorIv.setBackgroundColor(Color.parseColor(colors.get(1).getColor()));

            aColorTv.setText(colors.get(0).getName());
            bColorTv.setText(colors.get(1).getName());
        } else if (count == 1) {
            aColorIv.setBackgroundColor(Color.parseColor(colors.get(0).getColor()));
            aColorTv.setText(colors.get(0).getName());
        }
    }
}
