/*
 * Binds plans into list items with a picture, a title, a summary and one fixed swatch, using the
 * three-slot swatch layout. The first slot always shows the same hard-coded colour and the blusher
 * label from string resources. The other two slots are hidden on every bind. Plan data only feeds
 * the title, summary and picture.
 */
package com.renvozo.makeupassistant.report.result.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupassistant.bean.result.makeup.plan.CommonPlanBean;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.widget.IconFontView;

import java.util.List;

/**
 * <p>
 * plan item with picture, title and a fixed blusher color
 * </p>
 */
public class ThreeColorPlanAdapter extends BaseListAdapter<CommonPlanBean> {
    /**
     * Default image options created once and reused for every picture.
     */
    private RequestOptions requestOptions;

    public ThreeColorPlanAdapter(List<CommonPlanBean> createPlans) {
        super(createPlans);
        requestOptions = ImageOptions.defaultOptions();
    }

    @Override
    public int getLayoutId(int viewType) {
        // Shares this layout with ThreeColorTitlePlanAdapter; the two differ in how many fixed
        // slots they show.
        return AppResources.layout.makeup_report_scroll_item_abc_layout;
    }

    @Override
    public void convert(ViewHolder holder, int position, CommonPlanBean makeupPlan) {
        ImageView picView = (ImageView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_abc_iv);
        TextView titleView = (TextView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_abc_title_tv);
        TextView contentView = (TextView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_abc_content_tv);
        /*胭脂*/
        IconFontView aColorView = (IconFontView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_a_color_v);
        IconFontView bColorView = (IconFontView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_b_color_v);
        IconFontView cColorView = (IconFontView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_c_color_v);
        TextView aColorNameView = (TextView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_a_tv);
        TextView bColorNameView = (TextView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_b_tv);
        TextView cColorNameView = (TextView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_c_tv);

        // All six swatch views are set on each bind, so a recycled holder is always reset to one
        // visible slot.
        aColorView.setVisibility(View.VISIBLE);
        bColorView.setVisibility(View.GONE);
        cColorView.setVisibility(View.GONE);

        aColorNameView.setVisibility(View.VISIBLE);
        bColorNameView.setVisibility(View.GONE);
        cColorNameView.setVisibility(View.GONE);

        // Clears any text on the icon view, so the swatch carries only its background colour.
        aColorView.setText(null);

        // 颜色 fixed
        aColorView.setBackgroundColor(Color.parseColor("#f6c9d5"));
        // 文字 fixed
        aColorNameView.setText(com.renvozo.library.util.res.ResourceDirs.getString(AppResources.string.assistant_report_face_region_blusher));

        // Title, summary and picture come from the plan. The swatch does not, so every item shows
        // the same colour and label.
        titleView.setText(makeupPlan.getTitle());
        contentView.setText(makeupPlan.getSummary());
        GlideLoader.from(picView).load((Object) makeupPlan.getPic(), requestOptions);
    }
}
