/*
 * Shows a DetectingDialog for data uploaded from the skin instrument. The data comes either with
 * the starting intent or later from the shared connector. start records the guide page event and
 * puts optional data under "data". If onCreate finds that data, the dialog opens at once;
 * otherwise an upload listener is added and the dialog opens when onDataUploaded delivers a
 * parameter. Back from the dialog goes through onBackPressed, and the activity finishes once the
 * dialog reports that the report is shown. onDestroy dismisses a showing dialog and removes the
 * listener.
 */
package com.renvozo.makeupskininstrument;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupskininstrument.bean.InstrumentUploadParam;
import com.renvozo.makeupskininstrument.connector.SkinInstrumentConnector;
import com.renvozo.makeupskininstrument.util.AnalyticsReporter;
import com.renvozo.makeupskininstrument.util.DetectionCapability;
import com.renvozo.makeupskininstrument.widget.DetectingDialog;

import java.io.Serializable;

@TeemoPage(pageId = "cfy_guide_page")
public class InstrumentDetectingActivity extends MTBaseActivity {
    /**
     * Built on the first showDetecting call; later calls only show it again, so a parameter from a
     * later upload is not passed to the dialog.
     */
    private DetectingDialog progressDialog;

    private SkinInstrumentConnector.UploadListener connectionListener = new SkinInstrumentConnector.UploadListener() {
        @Override
        public void onIndicateReady() {

        }

        @Override
        public void onDataUploaded(InstrumentUploadParam instrumentUploadParam) {
            // Each upload opens, or shows again, the detecting dialog.
            InstrumentDetectingActivity.this.showDetecting(instrumentUploadParam);
        }
    };

    private void initViews() {
        MDTopBarView topBar = findViewById(ResourceIds.IdRes2.instrument_help_top_bar);
        topBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * data must be an InstrumentUploadParam or null, because onCreate casts the extra to that
     * type.
     */
    public static void start(Context context, Serializable data) {
        AnalyticsReporter.reportTestGuidePage();
        Intent intent = new Intent(context, InstrumentDetectingActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    private void showDetecting(final InstrumentUploadParam r) {
        if (progressDialog == null) {
            progressDialog = new DetectingDialog(this, r);
            progressDialog.setBackPressListener(new DetectingDialog.BackPressListener() {
                @Override
                public void onBack() {
                    // Back from the dialog is routed through onBackPressed, so it acts like
                    // pressing back on the activity itself.
                    onBackPressed();
                }
            });
            progressDialog.setReportShownListener(new DetectingDialog.ReportShownListener() {
                @Override
                public void onReportShown() {
                    // The activity finishes once the report is shown, so going back from the
                    // report skips this guide screen.
                    finish();
                }
            });
        }
        progressDialog.show();
    }

    private void registerListener() {
        SkinInstrumentConnector.getInstance().addUploadListener(connectionListener);
    }

    private void unregisterListener() {
        SkinInstrumentConnector.getInstance().removeUploadListener(connectionListener);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.beautyskin_instrument_detecting_activity);
        // This runs on every create, before any dialog can be shown.
        DetectionCapability.prepare();
        initViews();
        Intent intent = getIntent();
        if (intent != null) {
            InstrumentUploadParam r = (InstrumentUploadParam) intent.getSerializableExtra("data");
            // When data comes with the intent, no upload listener is added, so only that parameter
            // is shown; otherwise the screen waits for the connector.
            if (r != null) {
                showDetecting(r);
            } else {
                registerListener();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed only while it is showing, so its window is not left attached to
        // a destroyed activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The listener is removed even when data came with the intent and the listener was never
        // added.
        unregisterListener();
    }

}
