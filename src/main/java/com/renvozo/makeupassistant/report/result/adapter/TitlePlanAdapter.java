/*
 * Binds plans into list items with a picture, a title and a summary. It uses the same layout and
 * view ids as EyelinerPlanAdapter but takes CommonPlanBean items.
 */
package com.renvozo.makeupassistant.report.result.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupassistant.bean.result.makeup.plan.CommonPlanBean;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;

import java.util.List;

/**
 * <p>
 * 带标题的单列单图片单文字
 * </p>
 */
public class TitlePlanAdapter extends BaseListAdapter<CommonPlanBean> {
    /**
     * Default image options built once in the constructor and reused for every picture.
     */
    private RequestOptions requestOptions;

    public TitlePlanAdapter(List<CommonPlanBean> createPlans) {
        super(createPlans);
        requestOptions = ImageOptions.defaultOptions();
    }

    @Override
    public int getLayoutId(int viewType) {
        // Layout with a picture, a title and text but no swatches.
        return AppResources.layout.makeup_report_scroll_item_no_abc_layout;
    }

    @Override
    public void convert(ViewHolder holder, int position, CommonPlanBean makeupPlan) {
        ImageView picView = (ImageView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_no_abc_iv);
        TextView titleView = (TextView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_no_abc_title_tv);
        TextView contentView = (TextView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_no_abc_content_tv);

        // Picture, title and summary are all set on each bind, so a recycled holder shows only the
        // current plan.
        GlideLoader.from(picView).load((Object) makeupPlan.getPic(), requestOptions);
        titleView.setText(makeupPlan.getTitle());
        contentView.setText(makeupPlan.getSummary());
    }
}
