/*
 * Compact download button that redraws itself from each AppInfo it receives. Every constructor
 * inflates the layout and caches the progress bar and label, so onInfoChanged can be called right
 * after construction. onInfoChanged hands the model to bindInfo. For a null or not-downloaded
 * model, bindInfo resets to the idle look with a download icon and the normal gradient. Otherwise
 * it switches to the active gradient and writes a status label and a progress value. getStatusText
 * picks the label text from the status code, and a flag can make the downloading state keep the
 * label's current text once.
 */
package com.renvozo.mtcpdownload.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvozo.mtcpdownload.Constants;
import com.renvozo.mtcpdownload.R;
import com.renvozo.mtcpdownload.entity.AppInfo;
import com.renvozo.mtcpdownload.util.DeviceInfo;

/**
 * 判断App状态，并显示进度等信息。
 */
public class MTCPDownloadButton extends BaseDownloadView {
    private ProgressBar progressBar;
    private TextView label;

    /**
     * When true, the next DOWNLOADING update keeps the label's existing text instead of the
     * percentage; that case and CONNECTING both clear it.
     */
    private boolean restoreText;

    /**
     * Last status code bound; 0 after a null or not-downloaded model.
     */
    private int status;

    public MTCPDownloadButton(@NonNull Context context) {
        super(context);
        initViews();
    }

    public MTCPDownloadButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MTCPDownloadButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Maps a status code to label text, and only DOWNLOADING uses progress: status DOWNLOADING
     * with progress 42 gives "42%" unless restoreText is set. Unknown codes fall back to the
     * download label.
     */
    private String getStatusText(int status, int progress) {
        Resources resources = getResources();
        switch (status) {
            case Constants.DOWNLOAD.STATUS_NOT_DOWNLOAD:
                return resources.getString(R.string.dl_ui_btn_download);
            case Constants.DOWNLOAD.STATUS_CONNECTING:
                restoreText = false;
                return resources.getString(R.string.dl_status_connecting);
            case Constants.DOWNLOAD.STATUS_CONNECT_ERROR:
                return resources.getString(R.string.dl_btn_connecting);
            case Constants.DOWNLOAD.STATUS_DOWNLOADING:
                if (restoreText) {
                    String text = label.getText().toString();
                    restoreText = false;
                    return text;
                }
                return progress + "%";
            case Constants.DOWNLOAD.STATUS_PAUSED:
                return resources.getString(R.string.dl_btn_paused);
            case Constants.DOWNLOAD.STATUS_DOWNLOAD_ERROR:
                return resources.getString(R.string.dl_btn_download_error);
            case Constants.DOWNLOAD.STATUS_COMPLETE:
                return resources.getString(R.string.dl_btn_complete);
            case Constants.DOWNLOAD.STATUS_INSTALLED:
                return resources.getString(R.string.dl_btn_installed);
            case Constants.DOWNLOAD.STATUS_UPDATE:
                return resources.getString(R.string.dl_btn_update);
            default:
                return resources.getString(R.string.dl_ui_btn_download);
        }
    }

    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the layout's views become children of this view and the lookups
        // below search them.
        View view = layoutInflater.inflate(R.layout.dl_omni_download_button, this, true);
        progressBar = view.findViewById(R.id.pbOmniDownload);
        label = view.findViewById(R.id.tvOmniDownload);
    }

    private void resetView() {
        label.setText(R.string.dl_ui_btn_download);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to a 20 dp
        // square first.
        Drawable activeDrawable = getResources().getDrawable(R.mipmap.dl_ic_download);
        int drawableSize = DeviceInfo.dp2px(getContext(), 20);
        activeDrawable.setBounds(0, 0, drawableSize, drawableSize);

        label.setCompoundDrawablePadding(DeviceInfo.dp2px(getContext(), 5));
        label.setCompoundDrawables(activeDrawable, null, null, null);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.dl_progress_normal_gradient));
    }

    /**
     * Removes the icon so the label shows only text while a download is active.
     */
    private void showActiveProgress() {
        label.setCompoundDrawables(null, null, null, null);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.dl_progress_active_gradient));
    }

    private void bindInfo(AppInfo model) {
        // A null model is treated like a not-downloaded one.
        if (model == null || model.getStatus() == Constants.DOWNLOAD.STATUS_NOT_DOWNLOAD) {
            status = 0;
            resetView();
        } else {
            status = model.getStatus();
            showActiveProgress();
            label.setText(getStatusText(status, model.getProgress()));
            progressBar.setProgress(model.getProgress());
        }
    }

    @Override
    public void onInfoChanged(AppInfo model) {
        bindInfo(model);
    }
}
