/*
 * Binds plans into list items that show only the summary text, with no picture or title.
 */
package com.renvozo.makeupassistant.report.result.adapter;

import android.widget.TextView;

import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupassistant.bean.result.makeup.plan.CommonPlanBean;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;

import java.util.List;

/**
 * <p>
 * plan item without picture, with only text
 * </p>
 */
public class TextOnlyPlanAdapter extends BaseListAdapter<CommonPlanBean> {
    public TextOnlyPlanAdapter(List<CommonPlanBean> createPlans) {
        super(createPlans);
    }

    @Override
    public int getLayoutId(int viewType) {
        return AppResources.layout.makeup_report_scroll_item_no_pic_layout;
    }

    @Override
    public void convert(ViewHolder holder, int position, CommonPlanBean makeupPlan) {
        TextView contentView = (TextView) holder.getView(AppResources.id.makeup_report_result_analysis_scroll_item_no_pic_content_tv);
        contentView.setText(makeupPlan.getSummary());
    }
}
