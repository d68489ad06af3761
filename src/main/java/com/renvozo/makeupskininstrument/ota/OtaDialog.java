package com.renvozo.makeupskininstrument.ota;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvozo.makeupskininstrument.R;

/**
 * Offers the instrument firmware upgrade. Upgrading runs OtaFlow with the downloaded image and
 * shows its steps and progress; "later" keeps the offer away for the rest of the day.
 */
public class OtaDialog extends Dialog implements OtaFlowListener {

    private final OtaVO otaVO;
    private final TextView messageView;
    private final ProgressBar progressBar;
    private final Button upgradeButton;
    private final Button laterButton;
    private OtaFlow otaFlow;

    public OtaDialog(Activity activity, OtaVO otaVO) {
        super(activity);
        this.otaVO = otaVO;
        setCancelable(false);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.instrument_ota_dialog_padding);
        root.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(activity);
        titleView.setText(activity.getString(R.string.instrument_ota_title, otaVO.getVersionCode()));
        root.addView(titleView);

        messageView = new TextView(activity);
        messageView.setText(R.string.instrument_ota_message);
        root.addView(messageView);

        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar);

        upgradeButton = new Button(activity);
        upgradeButton.setText(R.string.instrument_ota_upgrade);
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpgrade();
            }
        });
        root.addView(upgradeButton);

        laterButton = new Button(activity);
        laterButton.setText(R.string.beta_update_later);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtaManager.getInstance().markRefusedToday();
                dismiss();
            }
        });
        root.addView(laterButton);

        setContentView(root);
    }

    private void startUpgrade() {
        upgradeButton.setVisibility(View.GONE);
        laterButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        messageView.setText(R.string.instrument_ota_preparing);
        otaFlow = new OtaFlow();
        otaFlow.setListener(this);
        otaFlow.start(OtaManager.getInstance().getOtaFilePath(otaVO));
    }

    @Override
    public void dismiss() {
        if (otaFlow != null) {
            otaFlow.release();
            otaFlow = null;
        }
        super.dismiss();
    }

    @Override
    public void onEnterOtaMode() {
        messageView.setText(R.string.instrument_ota_preparing);
    }

    @Override
    public void onStartTransfer() {
        messageView.setText(R.string.instrument_ota_transferring);
    }

    @Override
    public void onProgress(int progress, String speedText) {
        progressBar.setProgress(progress);
        messageView.setText(getContext().getString(R.string.instrument_ota_progress, progress, speedText));
    }

    @Override
    public void onRebooting() {
        messageView.setText(R.string.instrument_ota_rebooting);
    }

    @Override
    public void onReconnecting() {
        messageView.setText(R.string.instrument_ota_reconnecting);
    }

    @Override
    public void onReconnected() {
        messageView.setText(R.string.instrument_ota_reconnected);
    }

    @Override
    public void onSuccess() {
        messageView.setText(R.string.instrument_ota_success);
        showClose();
    }

    @Override
    public void onError(String message) {
        messageView.setText(getContext().getString(R.string.instrument_ota_failed, message));
        showClose();
    }

    /** After the upgrade ends: the progress goes and the second button closes the dialog. */
    private void showClose() {
        progressBar.setVisibility(View.GONE);
        laterButton.setText(R.string.instrument_ota_close);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        laterButton.setVisibility(View.VISIBLE);
    }
}
