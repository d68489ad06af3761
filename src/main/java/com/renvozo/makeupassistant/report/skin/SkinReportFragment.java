/*
 * Shows the skin analysis report: a header with date, original photos, level tags, skin part
 * values, a dimension chart and a score, above a list driven by SkinReportController. Report data
 * comes from AssistantAnalysisManager through prepareAdapter, and the header, tabs and list are
 * all filled from that bean. So prepareAdapter has to run before loadReportData, bindListeners,
 * refreshViews and onScrollIdle. initViews creates the controller, which readIntent then uses. In
 * compact mode, tab clicks are locked, only the current result is listed, and the photo link,
 * bottom buttons and guide popup are inert or skipped.
 */
package com.renvozo.makeupassistant.report.skin;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupassistant.analysis.DateFormatUtils;
import com.renvozo.makeupassistant.analysis.ReportFiles;
import com.renvozo.makeupassistant.bean.ReportExtendBean;
import com.renvozo.makeupassistant.bean.result.AssistantAnalysisResult;
import com.renvozo.makeupassistant.bean.result.SkinReportBean;
import com.renvozo.makeupassistant.bean.result.makeup.SkinPartResult;
import com.renvozo.makeupassistant.bean.result.skin.SkinPartEnum;
import com.renvozo.makeupassistant.bean.result.skin.SkinReportResult;
import com.renvozo.makeupassistant.cache.AssistantAnalysisManager;
import com.renvozo.makeupassistant.report.BaseReportFragment;
import com.renvozo.makeupassistant.report.facedefect.FaceDefectActivity;
import com.renvozo.makeupassistant.report.skin.widget.SkinResultView;
import com.renvozo.makeupassistant.report.ReportStatistics.MenuStatistics;
import com.renvozo.makeupassistant.share.widget.MultidimensionalView;
import com.renvozo.makeupassistant.widget.WebViewActivity;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.dialog.AnimatedPopupWindow;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤报告
 *
 */
public class SkinReportFragment extends BaseReportFragment {

    /**
     * Created in initViews; readIntent calls it without a null check, so initViews must have run
     * first.
     */
    private SkinReportController reportPresenter;
    /**
     * Set only in prepareAdapter, and dereferenced unchecked by every data method that follows.
     */
    private SkinReportBean reportBean;
    /**
     * Last result sent to menu statistics, compared by reference so onScrollIdle does not log the
     * same result twice in a row.
     */
    private SkinReportResult selectedResult;
    private SkinTabController tabController;
    /**
     * Assigned in loadReportData just before addBottomLogo, which anchors its popup on this view.
     */
    private MultidimensionalView dimensionView;

    /**
     * Hides the tag for a null result or level 0; level 1 picks the l shape, 2 the m shape, and
     * any other non-zero level the h shape, with text made of the level string followed by the
     * name.
     */
    private void bindTag(TextView view, SkinReportResult result) {
        if (result == null) {
            view.setVisibility(View.GONE);
        } else {
            int level = result.getLevel();
            if (level == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                view.setText(result.getLevel_string() + result.getName());
                Drawable drawable;
                if (level == 1) {
                    drawable = BaseApplication.getApplication().getResources().getDrawable(AppResources.DrawableIds.skin_report_tag_level_l_shape);
                } else if (level == 2) {
                    drawable = BaseApplication.getApplication().getResources().getDrawable(AppResources.DrawableIds.skin_report_tag_level_m_shape);
                } else {
                    drawable = BaseApplication.getApplication().getResources().getDrawable(AppResources.DrawableIds.skin_report_tag_level_h_shape);
                }
                // setCompoundDrawables uses the drawable's own bounds, so without setBounds the
                // icon would draw at zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                view.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

    /**
     * Stores the position in the arguments bundle under the key "position".
     */
    public static SkinReportFragment newInstance(int currentPosition) {
        SkinReportFragment fragment = new SkinReportFragment();
        Bundle args = new Bundle();
        args.putInt("position", currentPosition);
        fragment.setArguments(args);
        return fragment;
    }

    public static SkinReportFragment newInstance() {
        return new SkinReportFragment();
    }

    /**
     * Negative positions are ignored; otherwise currentPosition is updated even before the tab
     * controller exists, and selectTab itself drops indices past the last tab.
     */
    @Override
    public void onPositionChanged(int position) {
        if (position < 0)
            return;
        currentPosition = position;
        if (tabController != null) {
            tabController.selectTab(position);
        }
    }


    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        reportPresenter.refresh();
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        reportPresenter = new SkinReportController(recyclerView);

    }

    @Override
    public void loadReportData() {
        ((TextView) headerView.findViewById(AppResources.Ids.skin_report_data_tv)).setText(DateFormatUtils.formatDateFromSeconds(reportBean.getTime()));

        // The original-photo link opens the defect screen only outside compact mode, checked at
        // click time.
        headerView.findViewById(AppResources.Ids.skin_report_ori_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isCompactMode()) {
                    MenuStatistics.logCkyt();
                    FaceDefectActivity.start(getActivity());
                }
            }
        });

        SkinResultView skinResultView = (SkinResultView) headerView.findViewById(AppResources.Ids.skin_report_face_v);
        AssistantAnalysisManager manager = AssistantAnalysisManager.getInstance();
        skinResultView.setData(manager);

        ImageView imageView = (ImageView) headerView.findViewById(AppResources.Ids.skin_report_ori_civ);
        TextView textView = (TextView) headerView.findViewById(AppResources.Ids.skin_report_ori_tv);
        // The photo and its link are shown only when the front image, back image and assistant
        // data files all exist. The front image is still loaded whenever its path is non-empty,
        // even if it stays hidden.
        if (manager != null) {
            AssistantAnalysisResult analysisResult = manager.getCurrentAssistantResult();
            boolean showOriImages = false;
            if (analysisResult != null) {
                ReportExtendBean extendBean = analysisResult.getExtend_data();
                if (extendBean != null) {
                    final String back = ReportFiles.tempPathOf(extendBean.getBack());
                    final String front = ReportFiles.tempPathOf(extendBean.getFront());
                    if (!TextUtils.isEmpty(front)) {
                        GlideLoader.from(imageView).loadPath(front, ImageOptions.defaultOptions());
                    }

                    final String assistantPath = ReportFiles.assistantDataPath(extendBean.getData());
                    if (FileUtil2.isFileExist(front) && FileUtil2.isFileExist(back) && (FileUtil2.isFileExist(assistantPath))) {
                        showOriImages = true;
                    }
                }
            }
            imageView.setVisibility(showOriImages ? View.VISIBLE : View.GONE);
            textView.setVisibility(showOriImages ? View.VISIBLE : View.GONE);
        }


        // One tag per skin part; bindTag hides any part with no result or a zero level.
        bindTag((TextView) headerView.findViewById(AppResources.Ids.skin_report_acne_tag_tv), reportBean.getSkinReportResultByKey(SkinPartEnum.ACNE));
        bindTag((TextView) headerView.findViewById(AppResources.Ids.skin_report_spot_tag_tv), reportBean.getSkinReportResultByKey(SkinPartEnum.SPOT));
        bindTag((TextView) headerView.findViewById(AppResources.Ids.skin_report_blackhead_tag_tv), reportBean.getSkinReportResultByKey(SkinPartEnum.BLACKHEAD));
        bindTag((TextView) headerView.findViewById(AppResources.Ids.skin_report_dark_circle_tag_tv), reportBean.getSkinReportResultByKey(SkinPartEnum.DARK_CIRCLE));
        bindTag((TextView) headerView.findViewById(AppResources.Ids.skin_report_wrinkle_tag_tv), reportBean.getSkinReportResultByKey(SkinPartEnum.WRINKLE));

        TextView textViewFz = (TextView) headerView.findViewById(AppResources.Ids.skin_report_result_value_fz);
        TextView textViewFs = (TextView) headerView.findViewById(AppResources.Ids.skin_report_result_value_fs);
        TextView textViewFl = (TextView) headerView.findViewById(AppResources.Ids.skin_report_result_value_fl);
        SkinPartResult skinPartResult = reportBean.getSkinPartResult();
        // With no part result, the three value views keep whatever text the layout gave them.
        if (skinPartResult != null) {
            textViewFz.setText(skinPartResult.getSkin_quality());
            textViewFs.setText(skinPartResult.getSkin_color());
            textViewFl.setText(skinPartResult.getSkin_age());
        }

        dimensionView = (MultidimensionalView) headerView.findViewById(AppResources.Ids.assistant_skin_report_analysis_dimension_view);
        dimensionView.setData(reportBean.getDimensionData());
        addBottomLogo();

        TextView scoreTV = (TextView) headerView.findViewById(AppResources.Ids.assistant_skin_report_all_score);
        if (scoreTV != null) {
            // The score is cast to int before formatting, dropping any fraction, e.g. 87.6 shows
            // as 87.
            scoreTV.setText(String.format(getString(AppResources.Strings.assistant_report_result_score_value), (int) reportBean.getScore()));
        }
        TextView scoreCompareTV = (TextView) headerView.findViewById(AppResources.Ids.assistant_skin_report_score_compare);
        if (scoreCompareTV != null && reportBean.getScoreDesc() != null) {
            scoreCompareTV.setText(reportBean.getScoreDesc());
        }
    }

    /**
     * Builds the tab controller over both indicators, locks clicks in compact mode, and fills it
     * from the report. A click selects the tab, scrolls the list to it and logs the result for
     * that tab.
     */
    @Override
    public void bindListeners() {
        tabController = new SkinTabController(tabIndicator, resultIndicator);
        tabController.setClickLocked(isCompactMode());
        tabController.setListener(new SkinTabController.TabClickListener() {
            @Override
            public void onTabClick(int tab) {
                currentPosition = tab;
                tabController.selectTab(tab);
                if (reportPresenter != null) {
                    reportPresenter.scrollToItem(tab);
                }
                List<SkinReportResult> skinReportResults = reportBean.getSkin_report();
                if (ListUtils.isEmpty(skinReportResults)) {
                    return;
                }
                if (tab < 0 || tab > skinReportResults.size())
                    return;
                SkinReportResult result = skinReportResults.get(tab);
                if (result != null) {
                    // Recording the selection here keeps onScrollIdle from logging the same result
                    // again once scrolling stops.
                    selectedResult = result;
                    MenuStatistics.logMenuSkin(result.getName());
                }

            }
        });
        tabController.setResults(reportBean.getSkin_report());
    }

    /**
     * In compact mode the list holds only the result at currentPosition, e.g. position 2 lists
     * just the third result and sets report index 2. Otherwise it holds every result. Nothing
     * changes when the report has no results.
     */
    @Override
    public void refreshViews() {
        List<SkinReportResult> results = reportBean.getSkin_report();
        if (ListUtils.isEmpty(results)) {
            return;
        }
        List<SkinReportResult> adapterData;
        if (isCompactMode()) {
            adapterData = new ArrayList<>();
            adapterData.add(results.get(currentPosition));
            reportPresenter.setHideBottomView(isCompactMode());
            // Syncs the tab highlight with the single shown result.
            onPositionChanged(currentPosition);
            reportPresenter.setReportIndex(currentPosition);
        } else {
            adapterData = new ArrayList<>();
            adapterData.addAll(results);
        }
        reportPresenter.setResults(adapterData);
        // Runs after the list data is set, so the height adjustment sees the new content.
        adjustHeightForContent();
    }

    @Override
    public int getLayoutResId() {
        return AppResources.Layouts.skin_report_header_layout;
    }

    @Override
    public void prepareAdapter() {
        reportBean = AssistantAnalysisManager.getInstance().buildSkinReportBean();
    }

    /**
     * Logs the result at currentPosition when it differs from the last one logged, so repeated
     * idle callbacks on the same item log once.
     */
    @Override
    public void onScrollIdle() {
        List<SkinReportResult> skinReportResults = reportBean.getSkin_report();
        if (ListUtils.isEmpty(skinReportResults)) {
            return;
        }
        if (currentPosition < 0 || currentPosition > skinReportResults.size())
            return;
        SkinReportResult result = skinReportResults.get(currentPosition);
        if (result != null && selectedResult != result) {
            selectedResult = result;
            MenuStatistics.logMenuSkin(result.getName());
        }
    }

    /**
     * Bottom buttons are wired only outside compact mode. The trend button opens a web page with
     * the account access token appended as a query parameter, and the host depends on the tester
     * flag. The retest button releases the controller.
     */
    @Override
    public void onPageReady() {
        if (!isCompactMode()) {
            View viewTrendLayout = bottomButtonView.findViewById(AppResources.Ids.skin_report_btn_view_trend);
            viewTrendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Teemo.logPageEvent("click_tendency_on_skin_report");
                    if (AppConfig.isForTester()) {
                        WebViewActivity.startWithUrl(getActivity(), "https://test.example/skin/tendency.html?token=" + AccountSdk.getAccessToken());
                    } else {
                        WebViewActivity.startWithUrl(getActivity(), "https://h5.example/skin/tendency.html?token=" + AccountSdk.getAccessToken());
                    }
                }
            });
            View viewReDetectorLayout = bottomButtonView.findViewById(AppResources.Ids.skin_report_btn_redetector);
            viewReDetectorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Teemo.logPageEvent("click_retest_on_skin_report");
                    if (reportPresenter != null) {
                        reportPresenter.release();
                    }
                }
            });

        }
    }

    /**
     * Shows the guide popup anchored at the bottom of dimensionView; skipped when detached from an
     * activity or in compact mode.
     */
    public void addBottomLogo() {
        if (getActivity() == null || isCompactMode())
            return;
        new AnimatedPopupWindow.Builder(getActivity())
                .setLayoutRes(AppResources.Layouts.skin_report_guide_popup)
                .setRepeatCount(-1)
                .build()
                .showAtBottom(dimensionView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens the session event that onStop closes with a timed event of the same name.
        Teemo.logSessionEvent("ai_skinresult", new EventParam.Param[0]);
    }

    @Override
    public void onStop() {
        super.onStop();
        Teemo.logTimedEvent("ai_skinresult", new EventParam.Param[0]);
    }
}
