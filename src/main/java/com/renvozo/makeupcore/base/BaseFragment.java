/*
 * Shared fragment base that tracks whether the fragment sits between onResume and onPause, keeps
 * one progress dialog per fragment, and offers a process-wide guard against repeated taps. The
 * dialog is built on the first showProgressDialog made while an activity is attached, reused by
 * later show and dismiss calls, and dismissed in onDestroy.
 */
package com.renvozo.makeupcore.base;

import android.os.Bundle;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.ui.fragment.LibraryBaseFragment;
import com.renvozo.makeupcore.dialog.CommonProgressDialog;

@SuppressWarnings({"unused", "ResultOfMethodCallIgnored"})
public class BaseFragment extends LibraryBaseFragment {
    // True from construction until the first onResume, then toggled by onResume and onPause.
    protected boolean paused = true;

    protected CommonProgressDialog progressDialog;
    // Static, so every caller in the process shares one timestamp; starting at 0 makes the first
    // check false for any interval smaller than the current epoch time in milliseconds.
    private static long lastClickTime;

    /**
     * 是否短时间内重复点击动作
     *
     * @param interval 时间间隔（毫秒）
     * @return true 是快速点击
     */
    public static synchronized boolean isQuickRepeat(int interval) {
        // The stamp is updated even when a repeat is reported: with interval 500 and taps 300 ms
        // apart, every tap after the first returns true.
        boolean isQuickRepeat = System.currentTimeMillis() - lastClickTime < interval;
        lastClickTime = System.currentTimeMillis();
        return isQuickRepeat;
    }

    public void showProgressDialog(boolean touchOutside, boolean cancelable) {
        if (getActivity() != null) {
            if (progressDialog == null) {
                progressDialog = new CommonProgressDialog.Builder(getActivity()).build();

            }
            try {
                // Flags are applied only when the dialog is not already showing, so a call during
                // display keeps the earlier flags; any exception from these steps is logged rather
                // than thrown.
                if (!progressDialog.isShowing()) {
                    progressDialog.setCancelable(cancelable);
                    progressDialog.setCanceledOnTouchOutside(touchOutside);
                    progressDialog.show();
                }
            } catch (Exception e) {
                Debug.printStackTrace(e);
            }
        }
    }

    public void showProgressDialog() {
        showProgressDialog(false, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;

    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Same as {@link #isQuickRepeat(int)}. */
    public static boolean isFastClick(int interval) {
        return isQuickRepeat(interval);
    }
}
