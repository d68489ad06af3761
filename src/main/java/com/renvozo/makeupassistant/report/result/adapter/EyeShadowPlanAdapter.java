/*
 * Binds eyeshadow plans into list items that show a summary, a picture loaded through GlideLoader
 * with the default options, and up to three colour swatches with names. Swatches come from the
 * plan's colour list in order. Each slot is shown only when the list reaches it and is hidden
 * otherwise. Each colour string is parsed with Color.parseColor, and a failure paints the swatch
 * white instead of breaking the bind.
 */
package com.renvozo.makeupassistant.report.result.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupassistant.bean.result.makeup.plan.ColorNamePlanBean;
import com.renvozo.makeupassistant.bean.result.makeup.plan.EyeShadowPlanBean;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.widget.IconFontView;

import java.util.List;

public class EyeShadowPlanAdapter extends BaseListAdapter<EyeShadowPlanBean> {
    /**
     * Created once in the constructor and reused for every picture load.
     */
    private RequestOptions requestOptions;

    public EyeShadowPlanAdapter(List<EyeShadowPlanBean> plans) {
        super(plans);
        requestOptions = ImageOptions.defaultOptions();
    }

    @Override
    public int getLayoutId(int viewType) {
        return AppResources.layout.makeup_report_scroll_item_abc_no_title_layout;
    }

    @Override
    public void convert(ViewHolder holder, int position, EyeShadowPlanBean makeupPlan) {
        ImageView imgView = (ImageView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_abc_iv);
        TextView contentView = (TextView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_abc_content_tv);
        IconFontView aColorView = (IconFontView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_a_color_v);
        IconFontView bColorView = (IconFontView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_b_color_v);
        IconFontView cColorView = (IconFontView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_c_color_v);
        TextView aColorNameView = (TextView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_a_tv);
        TextView bColorNameView = (TextView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_b_tv);
        TextView cColorNameView = (TextView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_c_tv);

        contentView.setText(makeupPlan.getSummary());
        GlideLoader.from(imgView).load((Object) makeupPlan.getPic(), requestOptions);

        List<ColorNamePlanBean> colors = makeupPlan.getColors();
        // Expects getColors to return a list. Its size decides how many of the three slots appear,
        // and entries past the third are not shown.
        int colorCount = colors.size();

        // Visibility is set for all six views on every bind, so a recycled holder never keeps a
        // slot the new plan lacks. Example: two colours make slots a and b visible and c gone.
        aColorView.setVisibility(colorCount > 0 ? View.VISIBLE : View.GONE);
        bColorView.setVisibility(colorCount > 1 ? View.VISIBLE : View.GONE);
        cColorView.setVisibility(colorCount > 2 ? View.VISIBLE : View.GONE);

        aColorNameView.setVisibility(colorCount > 0 ? View.VISIBLE : View.GONE);
        bColorNameView.setVisibility(colorCount > 1 ? View.VISIBLE : View.GONE);
        cColorNameView.setVisibility(colorCount > 2 ? View.VISIBLE : View.GONE);

        // Reused for each slot; each branch assigns it before use.
        int _color;
        if (colorCount > 0) {
            // Any parse failure, such as an unrecognised colour string, falls back to white.
            try {
                _color = Color.parseColor(colors.get(0).getColor());
            } catch (Exception e) {
                _color = Color.WHITE;
            }

            aColorView.setBackgroundColor(_color);
            aColorNameView.setText(colors.get(0).getName());
        }

        if (colorCount > 1) {
            try {
                _color = Color.parseColor(colors.get(1).getColor());
            } catch (Exception e) {
                _color = Color.WHITE;
            }

            bColorView.setBackgroundColor(_color);
            bColorNameView.setText(colors.get(1).getName());
        }

        // Slot c is reached only with three or more colours. A hidden slot keeps its old colour
        // and name, but it is not visible.
        if (colorCount > 2) {
            try {
                _color = Color.parseColor(colors.get(2).getColor());
            } catch (Exception e) {
                _color = Color.WHITE;
            }

            cColorView.setBackgroundColor(_color);
            cColorNameView.setText(colors.get(2).getName());
        }
    }
}
