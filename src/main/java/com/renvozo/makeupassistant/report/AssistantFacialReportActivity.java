/*
 * Shows the initial facial report. FacialReportPresenter loads the report and returns it through
 * onResult to a FacialReportViewHolder. Title-bar and menu clicks lead to the share screen, a new
 * camera analysis, or ReportActivity in makeup or skin mode. A re-analysis that returns RESULT_OK
 * passes that result to the caller and closes this screen. The finish override logs a back event
 * on every exit.
 */
package com.renvozo.makeupassistant.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.analysis.AssistantStatistics;
import com.renvozo.makeupassistant.bean.result.FacialReportBean;
import com.renvozo.makeupassistant.cache.AssistantAnalysisManager;
import com.renvozo.makeupassistant.camera.entry.AssistantCameraLauncher;
import com.renvozo.makeupassistant.share.AssistantAnalysisShareActivity;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.widget.ShadowHelper;

/**
 * 妆容初始报告
 */
@TeemoPage(pageId = "airesult")
public class AssistantFacialReportActivity extends MTBaseActivity implements View.OnClickListener,
        FacialReportCallbacks.FacialReportCallback {

    /**
     * Created with this activity as its callback. Results arrive through onResult.
     */
    private FacialReportPresenter presenter;

    private FacialReportViewHolder reportView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assistant_facial_report_activity);

        presenter = new FacialReportPresenter(this);

        initViews();

        // Loading starts after initViews, so reportView exists before onResult can bind a report.
        requestReport();
    }

    private void requestReport() {
        presenter.loadReport();
    }

    private void initViews() {
        setupImmersiveView(findViewById(R.id.assistant_facial_report_ll), false, true);

        findViewById(R.id.assistant_facial_report_back_iv).setOnClickListener(this);
        findViewById(R.id.assistant_facial_report_share_iv).setOnClickListener(this);
        findViewById(R.id.assistant_facial_report_analysis_again_iv).setOnClickListener(this);

        reportView = new FacialReportViewHolder(this,
                findViewById(R.id.assistant_facial_report_root_ll));
        // The term-explanation link opens a fixed skin-analysis page in the common web view. The
        // title is taken from string resources.
        reportView.setExplainListener(new FacialReportViewHolder.ExplainClickListener() {
            @Override
            public void onExplainClick() {
                ReportStatistics.MenuStatistics.logNounExplain();

                CommonWebViewExtra extra = new CommonWebViewExtra();
                extra.mUrl = "https://pro.makeupapp.example/makeup/face5/skin.html";
                extra.mTitle = ResourceDirs.getString(R.string.assistant_facial_report_skin_analysis);

                AppModuleBridge.startCommonWebViewActivity(AssistantFacialReportActivity.this, extra);
            }
        });

        findViewById(R.id.assistant_facial_report_makeup_rl).setOnClickListener(this);
        findViewById(R.id.assistant_facial_report_skin_rl).setOnClickListener(this);

        // The shadow sizes are given in dp and converted to pixels with DensityUtil, so they scale
        // with screen density.
        ShadowHelper.setShadowBackground(findViewById(R.id.assistant_facial_report_bottom_rl),
                ResourceDirs.getColor(R.color.transet),
                DensityUtil.dip2px(25.0F),
                ResourceDirs.getColor(R.color.black20),
                DensityUtil.dip2px(20.0F), 0, DensityUtil.dip2px(10.0F));
    }

    @Override
    public void onResult(@Nullable FacialReportBean bean) {
        // A null report leaves the views in their layout state. Nothing is shown to the user.
        if (bean == null) {
            return;
        }

        reportView.bindReport(bean);
    }

    /**
     * Overridden so that every exit logs the result-back event: the back button, a successful
     * re-analysis, and any other caller of finish.
     */
    @Override
    public void finish() {
        super.finish();
        ReportStatistics.MenuStatistics.logResultBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 5 is the one passed to AssistantCameraLauncher.launch in onClick. A
        // successful new analysis is passed up with RESULT_OK, and this report closes. Any other
        // result is logged as an exit.
        if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                AssistantStatistics.reportAiFairUserExit();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Drops taps that isFastClick reports within the 300 ms window, so a double tap does not
        // open two screens.
        if (isFastClick(300L)) {
            return;
        }

        if (v.getId() == R.id.assistant_facial_report_back_iv) {
            finish();

        } else if (v.getId() == R.id.assistant_facial_report_share_iv) {
            ReportStatistics.ShareEntranceStatistics.logShareEntrance(AssistantAnalysisShareActivity.EntranceEnum.FACIAL);
            AssistantAnalysisShareActivity.launch(this, AssistantAnalysisShareActivity.EntranceEnum.FACIAL);

        } else if (v.getId() == R.id.assistant_facial_report_analysis_again_iv) {
            AssistantCameraLauncher.launch(this, 5);

        } else if (v.getId() == R.id.assistant_facial_report_makeup_rl) {
            ReportStatistics.MenuStatistics.logMakeupResultClick();
            // Marks the analysis as not temporary before opening ReportActivity. ReportActivity
            // hides its history button only when isTempResult is true, so history stays visible on
            // this path. The skin branch below does the same.
            AssistantAnalysisManager.getInstance().setTempResult(false);
            ReportActivity.start(this, false);

        } else if (v.getId() == R.id.assistant_facial_report_skin_rl) {
            ReportStatistics.MenuStatistics.logSkinResultClick();
            AssistantAnalysisManager.getInstance().setTempResult(false);
            ReportActivity.start(this, true);
        }
    }
}
