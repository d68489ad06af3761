/*
 * Binds plans into untitled list items with one picture and the summary text below it.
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
 * 妆容方案适配器 单张图片的设计形式，图片下是整段的文字介绍
 * </p>
 */
public class PicOnlyPlanAdapter extends BaseListAdapter<CommonPlanBean> {
    private RequestOptions requestOptions;

    public PicOnlyPlanAdapter(List<CommonPlanBean> makeupPlans) {
        super(makeupPlans);
        // The other plan adapters here use the default options, but this one loads pictures with
        // the placeholder options.
        requestOptions = ImageOptions.placeholderOptions();
    }

    @Override
    public int getLayoutId(int viewType) {
        // Layout with neither swatches nor a title.
        return AppResources.layout.makeup_report_scroll_item_no_abc_no_title_layout;
    }

    @Override
    public void convert(ViewHolder holder, int position, CommonPlanBean makeupPlan) {
        // Both views are set on each bind, so a recycled holder never shows an earlier plan's
        // picture or text.
        ImageView picView = (ImageView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_no_abc_no_title_iv);
        TextView contentView = (TextView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_no_abc_no_title_content_tv);

        GlideLoader.from(picView).load((Object) makeupPlan.getPic(), requestOptions);
        contentView.setText(makeupPlan.getSummary());
    }
}
