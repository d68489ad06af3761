/*
 * Displays a finished skin test report that the caller passes in as a serializable
 * InstrumentReportVO. start records the completion event and puts the report into the intent under
 * the key "reportId". onCreate reads the report back and closes at once if it is missing.
 * Otherwise initViews hands the report to InstrumentReportView to fill the recycler view. The back
 * button just closes the screen, while the test-again view records a restart event and then
 * closes.
 */
package com.renvozo.makeupskininstrument;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupcore.widget.loadmore.HeaderFooterRecyclerView;
import com.renvozo.makeupskininstrument.bean.InstrumentReportVO;
import com.renvozo.makeupskininstrument.util.AnalyticsReporter;
import com.renvozo.makeupskininstrument.widget.InstrumentReportView;

/**
 * 皮肤检测报告
 */

@TeemoPage(pageId = "cfy_analysis_result_page")
public class InstrumentDetectReportActivity extends MTBaseActivity {

    private MDTopBarView topBar;
    private boolean reportLoaded = false;
    private InstrumentReportView reportAdapter;
    /**
     * Read from the intent in onCreate, and initViews runs only when it is non-null, so setReport
     * is never given null from here.
     */
    private InstrumentReportVO report;
    private HeaderFooterRecyclerView reportRecyclerView;

    private void initViews() {
        reportRecyclerView = findViewById(ResourceIds.IdRes2.instrument_report_rv);
        reportRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The adapter is attached to the recycler view first and then receives the report it
        // renders.
        reportAdapter = new InstrumentReportView(this, reportRecyclerView);
        reportAdapter.setReport(report);
        topBar = findViewById(ResourceIds.IdRes2.instrument_report_bar);
        topBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View testTv = findViewById(ResourceIds.IdRes2.instrument_report_test_tv);
        testTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The restart event is recorded before finish, which returns to whichever screen
                // opened this one.
                AnalyticsReporter.reportRestart();
                finish();
            }
        });
    }

    public static void start(Context context, InstrumentReportVO report) {
        // The completion event is recorded on every call, before the intent is built, even if the
        // activity later closes because of a missing report.
        AnalyticsReporter.reportComplete();
        Intent intent = new Intent(context, InstrumentDetectReportActivity.class);
        // The key "reportId" carries the whole report object, and onCreate reads it back under the
        // same key.
        intent.putExtra("reportId", report);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.beautyskin_instrument_detect_report_activity);
        report = (InstrumentReportVO) getIntent().getSerializableExtra("reportId");
        // The layout is already set, but a missing report closes the screen, and the return stops
        // initViews from running with a null report.
        if (report == null) {
            finish();
            return;
        }
        initViews();
    }
}
