/*
 * Shows the makeup analysis report: prepareAdapter loads the report bean and its part results from
 * AssistantAnalysisManager, loadReportData fills the header, bindListeners wires the tab strip,
 * and refreshViews hands the parts to the result view. The inherited currentPosition is the shared
 * part index that tab clicks, onPositionChanged and refreshViews read and write. In compact mode
 * only the part at that index is shown. A part is logged to ReportStatistics when its tab is
 * clicked or when scrolling settles on a new part.
 */
package com.renvozo.makeupassistant.report.result;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupassistant.analysis.DateFormatUtils;
import com.renvozo.makeupassistant.bean.result.MakeupReportBean;
import com.renvozo.makeupassistant.bean.result.makeup.BasePartResult;
import com.renvozo.makeupassistant.bean.result.makeup.EyePartResult;
import com.renvozo.makeupassistant.bean.result.makeup.EyebrowPartResult;
import com.renvozo.makeupassistant.bean.result.makeup.FacePartResult;
import com.renvozo.makeupassistant.bean.result.makeup.LipPartResult;
import com.renvozo.makeupassistant.cache.AssistantAnalysisManager;
import com.renvozo.makeupassistant.report.BaseReportFragment;
import com.renvozo.makeupassistant.report.ReportStatistics;
import com.renvozo.makeupcore.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 妆容分析结果Fragment
 * </p>
 */
public class MakeupResultFragment extends BaseReportFragment {
    /**
     * Result view over the inherited recyclerView, created in initViews and null until then.
     */
    private MakeupReportResultView recommendColorAdapter;
    /**
     * Tab strip helper, null until bindListeners runs, which is why onPositionChanged checks it
     * for null.
     */
    private ReportTabIndicatorHelper planAdapter;

    /**
     * Last part logged, compared by identity in onScrollIdle so the same part is not logged twice
     * in a row.
     */
    private BasePartResult selectedPart;// 当前选中的部位

    /**
     * Empty until prepareAdapter replaces it; a part's index in this list is its tab position.
     */
    private List<BasePartResult> partResults = new ArrayList<>();
    private MakeupReportBean report;

    /**
     * Puts the start position in the arguments under the key position; newInstance leaves the
     * arguments empty but non-null.
     */
    public static MakeupResultFragment newInstanceAt(int position) {
        MakeupResultFragment fragment = new MakeupResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);

        return fragment;
    }

    public static MakeupResultFragment newInstance() {
        MakeupResultFragment fragment = new MakeupResultFragment();
        fragment.setArguments(new Bundle());

        return fragment;
    }

    /**
     * Negative positions are ignored.
     */
    @Override
    public void onPositionChanged(int position) {
        if (position >= 0) {
            currentPosition = position;

            if (planAdapter != null) {
                planAdapter.selectTab(position);
            }
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        recommendColorAdapter = new MakeupReportResultView(recyclerView);
    }

    /**
     * Reads report without a null check, so prepareAdapter must have run first. With no parts, the
     * tag views keep their layout text.
     */
    @Override
    public void loadReportData() {
        ImageView reportFaceImage = headerView.findViewById(AppResources.id.assistant_report_face_v);
        TextView reportDateTime = headerView.findViewById(AppResources.id.makeup_report_data_tv);
        reportDateTime.setText(DateFormatUtils.formatDateFromSeconds(report.getTime()));
        if (report.isFemale()) {
            reportFaceImage.setImageResource(AppResources.DrawableIds.makeup_report_woman_ic);
        } else {
            reportFaceImage.setImageResource(AppResources.DrawableIds.makeup_report_man_ic);
        }

        if (ListUtils.isEmpty(partResults)) {
            return;
        }
        TextView eyeTagView = headerView.findViewById(AppResources.id.makeup_report_eye_tag_tv);
        TextView mouthTagView = headerView.findViewById(AppResources.id.makeup_report_mouth_tag_tv);
        TextView faceTagView = headerView.findViewById(AppResources.id.makeup_report_face_tag_tv);
        TextView eyebrowTagView = headerView.findViewById(AppResources.id.makeup_report_eyebrow_tag_tv);
        TextView noseTagView = headerView.findViewById(AppResources.id.makeup_report_nose_tag_tv);
        // Parts are matched by runtime type, and only the first tag of each is shown. Null parts,
        // untagged parts and other types are skipped, and a later part of the same type overwrites
        // an earlier one.
        for (BasePartResult basePartResult : partResults) {
            if (basePartResult == null) {
                continue;
            }
            List<String> faceTags = basePartResult.getTags();
            if (ListUtils.isEmpty(faceTags)) {
                continue;
            }
            if (basePartResult instanceof EyePartResult) {
                eyeTagView.setText(faceTags.get(0));
            } else if (basePartResult instanceof LipPartResult) {
                mouthTagView.setText(faceTags.get(0));
            } else if (basePartResult instanceof EyebrowPartResult) {
                eyebrowTagView.setText(faceTags.get(0));
            } else if (basePartResult instanceof FacePartResult) {
                faceTagView.setText(faceTags.get(0));
                // The face part also fills the separate nose view from its first nose tag.
                List<String> noseTags = ((FacePartResult) basePartResult).getNose_tags();
                if (!ListUtils.isEmpty(noseTags)) {
                    noseTagView.setText(noseTags.get(0));
                }
            }
        }
    }

    @Override
    public void bindListeners() {
        planAdapter = new ReportTabIndicatorHelper(tabIndicator, resultIndicator);
        planAdapter.setClickBlocked(isCompactMode());
        planAdapter.setTabClickListener(new ReportTabIndicatorHelper.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // Setting selectedPart here means the next onScrollIdle on the same part does not
                // log it again.
                currentPosition = position;
                planAdapter.selectTab(position);

                if (recommendColorAdapter != null) {
                    recommendColorAdapter.scrollToPart(position);
                }

                if (!ListUtils.isEmpty(partResults) && position >= 0 && position <= partResults.size()) {
                    BasePartResult basePartResult = partResults.get(position);
                    if (basePartResult != null) {
                        selectedPart = basePartResult;
                        ReportStatistics.MenuStatistics.logMenuMakeup(basePartResult.getPartName());
                    }
                }
            }
        });
        planAdapter.setParts(partResults);
    }

    @Override
    public void refreshViews() {
        // With no parts, neither the view nor its height is touched.
        if (!ListUtils.isEmpty(partResults)) {
            List<BasePartResult> results = new ArrayList<>();
            // Compact mode passes a one-item list and tells the view that index, then resyncs the
            // tabs; for example, four parts with currentPosition 2 give just the third part.
            // Otherwise all parts go in order.
            if (isCompactMode()) {
                results.add(partResults.get(currentPosition));
                recommendColorAdapter.setUseReportIndex(isCompactMode());
                onPositionChanged(currentPosition);

                recommendColorAdapter.setReportIndex(currentPosition);
            } else {
                results.addAll(partResults);
            }

            recommendColorAdapter.setParts(results);
            adjustHeightForContent();
        }
    }

    @Override
    public int getLayoutResId() {
        return AppResources.layout.assistant_report_head_layout;
    }

    /**
     * Must run before loadReportData and refreshViews, which read these fields.
     */
    @Override
    public void prepareAdapter() {
        report = AssistantAnalysisManager.getInstance().buildMakeupReportBean();
        partResults = report.getMakeupReportData();
    }

    /**
     * Logs the part at currentPosition once scrolling stops, if it is not the last one logged.
     */
    @Override
    public void onScrollIdle() {
        if (!ListUtils.isEmpty(partResults) && currentPosition >= 0 && currentPosition <= partResults.size()) {
            BasePartResult basePartResult = partResults.get(currentPosition);
            if (basePartResult != null && selectedPart != basePartResult) {
                selectedPart = basePartResult;
                ReportStatistics.MenuStatistics.logMenuMakeup(basePartResult.getPartName());
            }
        }
    }

    @Override
    public void onPageReady() {

    }

    /**
     * Start and stop track the same page name so the two calls pair up.
     */
    @Override
    public void onStart() {
        super.onStart();
        Teemo.trackPageStart("ai_makeupresult");
    }

    @Override
    public void onStop() {
        super.onStop();
        Teemo.trackPageStop("ai_makeupresult");
    }
}
