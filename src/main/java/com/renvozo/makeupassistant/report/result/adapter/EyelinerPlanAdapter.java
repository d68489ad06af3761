/*
 * Binds eyeliner plans into list items with a picture, a title and a summary, using the layout
 * shared with TitlePlanAdapter. The picture goes through GlideLoader with the default options.
 * Every field is set on each bind, so recycled holders show only the current plan.
 */
package com.renvozo.makeupassistant.report.result.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupassistant.bean.result.makeup.plan.EyelinerPlanBean;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;

import java.util.List;

/**
 * <p>
 * eyeliner plan item with picture, title and text
 * </p>
 */
public class EyelinerPlanAdapter extends BaseListAdapter<EyelinerPlanBean> {
    /**
     * Default image options built once in the constructor and shared by all binds.
     */
    private RequestOptions requestOptions;

    public EyelinerPlanAdapter(List<EyelinerPlanBean> plans) {
        super(plans);
        requestOptions = ImageOptions.defaultOptions();
    }

    @Override
    public int getLayoutId(int viewType) {
        // Same layout as TitlePlanAdapter, so the view ids below are the no_abc ones.
        return AppResources.layout.makeup_report_scroll_item_no_abc_layout;
    }

    @Override
    public void convert(ViewHolder holder, int position, EyelinerPlanBean eyelinerPlan) {
        ImageView imgView = (ImageView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_no_abc_iv);
        TextView titleView = (TextView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_no_abc_title_tv);
        TextView contentView = (TextView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_no_abc_content_tv);
        GlideLoader.from(imgView).load((Object) eyelinerPlan.getPic(), requestOptions);
        titleView.setText(eyelinerPlan.getTitle());
        contentView.setText(eyelinerPlan.getSummary());
    }
}
