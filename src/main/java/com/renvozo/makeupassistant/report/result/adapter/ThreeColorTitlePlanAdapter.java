/*
 * Binds plans into list items with a picture, a title, a summary and two fixed swatches for
 * highlight and shadow. Slots a and b always get the same two hard-coded colours and labels from
 * string resources. Slot c is hidden on every bind. Only the title, summary and picture change
 * from plan to plan.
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
 * plan item with picture, title and fixed highlight / shadow colors
 * </p>
 */
public class ThreeColorTitlePlanAdapter extends BaseListAdapter<CommonPlanBean> {
    /**
     * Default image options created once and reused for every picture.
     */
    private RequestOptions requestOptions;

    public ThreeColorTitlePlanAdapter(List<CommonPlanBean> plans) {
        super(plans);
        requestOptions = ImageOptions.defaultOptions();
    }

    @Override
    public int getLayoutId(int viewType) {
        // Same swatch layout as ThreeColorPlanAdapter, which shows only slot a.
        return AppResources.layout.makeup_report_scroll_item_abc_layout;
    }

    @Override
    public void convert(ViewHolder holder, int position, CommonPlanBean makeupPlan) {
        ImageView picView = (ImageView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_abc_iv);
        TextView titleView = (TextView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_abc_title_tv);
        TextView contentView = (TextView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_abc_content_tv);
        /*高光、阴影*/
        IconFontView aColorView = (IconFontView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_a_color_v);
        IconFontView bColorView = (IconFontView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_b_color_v);
        IconFontView cColorView = (IconFontView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_c_color_v);
        TextView aColorNameView = (TextView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_a_tv);
        TextView bColorNameView = (TextView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_b_tv);
        TextView cColorNameView = (TextView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_c_tv);

        // Visibility of all six swatch views is set on each bind, so any recycled holder ends with
        // slots a and b shown and c hidden.
        aColorView.setVisibility(View.VISIBLE);
        bColorView.setVisibility(View.VISIBLE);
        cColorView.setVisibility(View.GONE);

        aColorNameView.setVisibility(View.VISIBLE);
        bColorNameView.setVisibility(View.VISIBLE);
        cColorNameView.setVisibility(View.GONE);

        // Clears text on both visible swatch icons so they carry only their background colour.
        aColorView.setText(null);
        bColorView.setText(null);

        // 颜色 fixed
        aColorView.setBackgroundColor(Color.parseColor("#f6e6cc"));
        // Slot b's fixed colour; slot a's is set just above. The labels that follow name a as
        // highlight and b as shadow.
        bColorView.setBackgroundColor(Color.parseColor("#AB9D94"));
        // 文字 fixed
        aColorNameView.setText(com.renvozo.library.util.res.ResourceDirs.getString(AppResources.string.assistant_report_face_region_highlight));
        bColorNameView.setText(com.renvozo.library.util.res.ResourceDirs.getString(AppResources.string.assistant_report_face_region_shadow));

        // Plan-specific content; the swatches are identical for every item.
        titleView.setText(makeupPlan.getTitle());
        contentView.setText(makeupPlan.getSummary());
        GlideLoader.from(picView).load((Object) makeupPlan.getPic(), requestOptions);
    }
}
