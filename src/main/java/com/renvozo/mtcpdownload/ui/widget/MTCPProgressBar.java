/*
 * Download progress panel showing a title, size and remaining-time texts, a progress bar, an
 * action label and a cancel button. Constructors inflate the layout and cache each view.
 * onInfoChanged passes the AppInfo to bindInfo, which clears the panel for null and otherwise
 * copies status and progress and sets the action text from ResourceUtils. Size and time texts are
 * shown only while downloading, paused or complete. setOnCloseListener reveals the cancel button
 * and routes its throttled clicks to the listener.
 */
package com.renvozo.mtcpdownload.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvozo.mtcpdownload.Constants;
import com.renvozo.mtcpdownload.R;
import com.renvozo.mtcpdownload.entity.AppInfo;
import com.renvozo.mtcpdownload.util.ResourceUtils;
import com.renvozo.mtcpdownload.ui.callback.OnCloseListener;
import com.renvozo.mtcpdownload.ui.callback.ThrottledClickListener;

/**
 * 下载进度条，显示app进度及下载速率等内容。
 */
public class MTCPProgressBar extends BaseDownloadView {

    private TextView titleText;
    private TextView actionButton;
    private TextView sizeText;
    private TextView timeText;
    private ImageView cancelButton;
    private ProgressBar progressBar;

    /**
     * Read at click time, so a later setOnCloseListener call changes what the existing button
     * does.
     */
    private OnCloseListener closeListener;

    /**
     * Last status code bound; 0 when the model is null.
     */
    private int status;

    public MTCPProgressBar(@NonNull Context context) {
        super(context);
        initViews();
    }

    public MTCPProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MTCPProgressBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(R.layout.dl_omni_progress_bar, this, true);
        titleText = view.findViewById(R.id.tvNotifyTitle);
        actionButton = view.findViewById(R.id.btnNotifyOp);
        sizeText = view.findViewById(R.id.tvNotifySize);
        progressBar = view.findViewById(R.id.pbNotify);
        timeText = view.findViewById(R.id.tvNotifyTime);
        cancelButton = view.findViewById(R.id.btnDownloadCancel);
    }

    private void bindInfo(AppInfo model) {
        // Null resets everything and shows the not-downloaded action text.
        if (model == null) {
            status = 0;
            sizeText.setText("");
            timeText.setText("");
            progressBar.setProgress(0);
            actionButton.setText(ResourceUtils.getStatusText(getContext(), Constants.DOWNLOAD.STATUS_NOT_DOWNLOAD));
        } else {
            status = model.getStatus();
            // Other states, such as connecting or error, blank the size and time texts so values
            // from an earlier download don't remain on screen.
            if (model.getStatus() == Constants.DOWNLOAD.STATUS_DOWNLOADING
                    || model.getStatus() == Constants.DOWNLOAD.STATUS_PAUSED
                    || model.getStatus() == Constants.DOWNLOAD.STATUS_COMPLETE) {
                sizeText.setText(model.getDownloadPerSize());
                timeText.setText(model.getRemainingTime());
            } else {
                sizeText.setText("");
                timeText.setText("");
            }
            progressBar.setProgress(model.getProgress());
            actionButton.setText(ResourceUtils.getStatusText(getContext(), model.getStatus()));
        }
    }

    @Override
    public void onInfoChanged(AppInfo model) {
        bindInfo(model);
    }

    public void setOnCloseListener(OnCloseListener listener) {
        // A null listener is ignored, so the previous listener and button state stay as they were.
        if (listener == null) {
            return;
        }
        closeListener = listener;

        // Without a cancel button in the layout, only the listener is stored.
        if (cancelButton != null) {
            cancelButton.setVisibility(View.VISIBLE);
            // Clicks within 500 ms of the last accepted one are dropped, so one tap can't close
            // twice.
            cancelButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                protected void onThrottledClick(View v) {
                    closeListener.onClose();
                }
            });
        }
    }
}
