package com.renvozo.operate;

import android.app.Activity;
import android.app.Dialog;

/**
 * Shows the operation (campaign) dialog that the operations service sets for a page. This build
 * has no operations service, so a page has no dialog and {@link #show()} shows nothing.
 */
public class OperateDialogManager {

    private final Activity activity;
    private final String pageName;
    private Dialog dialog;
    private boolean resumed;

    public OperateDialogManager(Activity activity, String pageName) {
        this.activity = activity;
        this.pageName = pageName;
    }

    public String getPageName() {
        return pageName;
    }

    /** Shows the page's dialog, if it has one and the activity is still alive. */
    public void show() {
        if (dialog != null && !activity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public boolean isResumed() {
        return resumed;
    }
}
