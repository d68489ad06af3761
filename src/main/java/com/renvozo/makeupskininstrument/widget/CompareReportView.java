/*
 * Builds the comparison section of a report: three CosmeticResultView groups for improved,
 * unchanged and worsened results, plus a tip icon that toggles a detail view. setReport or
 * updateReport turns each question's result into a DiffReportTypeVO that carries its level name,
 * then hands the same list to all three groups. Each group keeps only the items whose effect
 * matches its own level. A tap anywhere on the root only hides the tip detail, while the icon
 * toggles it.
 */
package com.renvozo.makeupskininstrument.widget;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupskininstrument.R;
import com.renvozo.makeupskininstrument.util.BasePreferences;
import com.renvozo.makeupskininstrument.util.ViewUtils;
import com.renvozo.makeupskininstrument.bean.HardWareDetectInfoVO;
import com.renvozo.makeupskininstrument.bean.InstrumentReportVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 仪器对比视图
 */
public class CompareReportView {

    private TextView compareText;
    private View tipIcon;
    private View tipDetail;

    private View compareLayout;
    private View compareDetailLayout;
    private View background;

    private CosmeticResultView goodView;
    private CosmeticResultView noneView;
    private CosmeticResultView badView;

    /**
     * Stored by setReport but not read elsewhere in this class.
     */
    private InstrumentReportVO report;

    public CompareReportView(View rootView) {
        compareText = (TextView) rootView.findViewById(R.id.tVCompare);
        tipIcon = rootView.findViewById(R.id.iVTip);
        tipDetail = rootView.findViewById(R.id.iVTipDetail);
        compareLayout = rootView.findViewById(R.id.rLCompare);
        compareDetailLayout = rootView.findViewById(R.id.lLCompareDetail);
        background = rootView.findViewById(R.id.rlBg);
        goodView = new CosmeticResultView(rootView.findViewById(R.id.ll_cosmetic_detect_result_good));
        noneView = new CosmeticResultView(rootView.findViewById(R.id.ll_cosmetic_detect_result_none));
        badView = new CosmeticResultView(rootView.findViewById(R.id.ll_cosmetic_detect_result_bad));

        // 1-> 好转， -1 -> 变严重
        goodView.updateLevel(1);
        noneView.updateLevel(0);
        badView.updateLevel(-1);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides only; reopening the detail is left to the tip icon.
                if (tipDetail != null && tipDetail.getVisibility() == View.VISIBLE) {
                    tipDetail.setVisibility(View.GONE);
                }
            }
        });
        tipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipDetail != null) {
                    if (tipDetail.getVisibility() == View.VISIBLE) {
                        tipDetail.setVisibility(View.GONE);
                    } else {
                        tipDetail.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // 中间分组白底，对比详情区域圆角背景
        noneView.getRootView().setBackgroundColor(Color.WHITE);
        ViewUtils.setRoundCornerBackground(compareDetailLayout, BasePreferences.dpToPx(4), Color.WHITE);
    }

    /**
     * 渲染数据到三个列表
     */
    private void bindDiffList(List<HardWareDetectInfoVO.DiffReportTypeVO> items) {
        // Every group gets the same list and filters it by level inside
        // CosmeticResultView.setDiffItems, so an item whose effect is not -1, 0 or 1 is shown by
        // no group.
        goodView.setDiffItems(items);
        noneView.setDiffItems(items);
        badView.setDiffItems(items);
    }

    /**
     * 核心check数据内容的方法
     */
    private List<HardWareDetectInfoVO.DiffReportTypeVO> buildDiffList(InstrumentReportVO reportVO) {
        // Returns null when there is no report or no question data, and skips null questions or
        // null results; for example, data [q1, null, q3 with no result] gives a one-item list.
        // Only the name is set, so effect and target keep whatever defaults DiffReportTypeVO gives
        // them.
        if (reportVO == null || ListUtils.isEmpty(reportVO.getData())) {
            return null;
        }
        List<HardWareDetectInfoVO.DiffReportTypeVO> list = new ArrayList<>();
        for (int i = 0; i < reportVO.getData().size(); i++) {
            InstrumentReportVO.QuestionModel questionModel = reportVO.getData().get(i);
            if(questionModel == null){
                continue;
            }
            InstrumentReportVO.QuestionModel.ResultBean resultBean = questionModel.getResult();
            if(resultBean == null){
                continue;
            }
            HardWareDetectInfoVO.DiffReportTypeVO diffItem = new HardWareDetectInfoVO.DiffReportTypeVO();
            diffItem.setName(resultBean.getLevelName());
            list.add(diffItem);
        }
        return list;
    }

    /**
     * Stores the report, then renders it; calling updateReport directly renders without storing.
     */
    public void setReport(InstrumentReportVO report){
        this.report = report;
        updateReport(this.report);
    }
    /**
     * 初始化需要渲染的数据
     */
    public void updateReport(InstrumentReportVO reportVO) {
        // A null report, or one that yields no items, returns without touching the groups, so they
        // keep whatever an earlier call rendered.
        if (reportVO == null) {
            return;
        }
        List<HardWareDetectInfoVO.DiffReportTypeVO> diffList = buildDiffList(reportVO);
        if (ListUtils.isEmpty(diffList)) {
            return;
        }
        bindDiffList(diffList);
    }


}
