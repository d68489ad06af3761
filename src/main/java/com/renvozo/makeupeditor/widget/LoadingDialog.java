package com.renvozo.makeupeditor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * The editor's blocking progress dialog while a picture is processed. The progress bar jumps to a
 * step (start, end) as the processing reports it.
 */
public class LoadingDialog extends Dialog {
    public static final int PROGRESS_START = 1;
    public static final int PROGRESS_END = 2;

    private ProgressBar progressBar;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        int width = (int) (getContext().getResources().getDisplayMetrics().density * 200);
        root.addView(progressBar, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /** Moves the bar to the step: {@link #PROGRESS_START} is a third, {@link #PROGRESS_END} full. */
    public void setProgress(int type) {
        if (progressBar == null) {
            return;
        }
        if (type == PROGRESS_START) {
            progressBar.setProgress(33);
        } else if (type == PROGRESS_END) {
            progressBar.setProgress(100);
        }
    }

    @Override
    public void show() {
        super.show();
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
    }

    /** Drops the views before the dialog goes away for good. */
    public void release() {
        progressBar = null;
    }
}
