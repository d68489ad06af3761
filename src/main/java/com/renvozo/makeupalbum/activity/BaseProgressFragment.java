/*
 * Base fragment that owns one progress dialog and a call timestamp used for throttling. The dialog
 * is created in onCreate and dismissed on pause and on destroy. Subclasses implement
 * onResumeAfterPause, which runs only when the fragment resumes after a pause, never on the first
 * resume.
 */
package com.renvozo.makeupalbum.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.renvozo.makeupcore.dialog.CommonProgressDialog;

public abstract class BaseProgressFragment extends Fragment {

    private long lastCallTime;
    private boolean paused = false;
    private CommonProgressDialog progressDialog;

    /**
     * The first call returns false because lastCallTime starts at zero. Two calls 200 ms apart
     * return true on the second.
     */
    public boolean isThrottled() {
        return isWithinInterval(300L);
    }

    protected abstract void onResumeAfterPause();

    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    // 距上次调用不足 interval 毫秒时返回 true，并记录本次调用时间
    public boolean isWithinInterval(long interval) {
        // The timestamp is updated on every call, including throttled ones, so steady tapping
        // faster than the interval keeps returning true.
        boolean isWithin = System.currentTimeMillis() - lastCallTime < interval;
        lastCallTime = System.currentTimeMillis();
        return isWithin;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		progressDialog = new CommonProgressDialog.Builder(getActivity()).setCanceledOnTouchOutside(false).setCancelable(true).build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        dismissProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            onResumeAfterPause();
        }
    }
}
