/*
 * Wraps ProductDownloadManager with UI for one Activity. It shows a non-cancelable progress dialog
 * on start and hides it on success or failure. Failures show a toast, or an update dialog when the
 * app version is too old. The activity is held weakly and re-read before each step, so success
 * callbacks after it is gone do nothing. Calls come within a second of the previous one are
 * ignored. The caller's DownloadDialogListener is told of each outcome, and the alert listener
 * from setAlertListener hears when the update dialog closes.
 */
package com.renvozo.makeuptry.util;

import android.app.Activity;
import android.text.TextUtils;

import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.dialog.CommonProgressDialog;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeuptry.R;

import java.lang.ref.WeakReference;

/**
 * 产品下载辅助类，处理下载相关UI交互
 */

public class ProductDownloadHelper {
    private CommonProgressDialog progressDialog;
    /**
     * Milliseconds of the most recent download call, read and overwritten by isRapidClick.
     */
    private long lastClickTime;

    private CommonAlertDialog.OnDismissCallback alertListener;
    /**
     * A weak reference, so a pending download does not keep the activity reachable after it is
     * released.
     */
    private WeakReference<Activity> activityRef;

    public ProductDownloadHelper(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    private void showProgress() {
        Activity activity = getActivity();
        // The dialog is built once per helper and reused; a finishing or collected activity gets
        // no dialog.
        if (activity != null && !activity.isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new CommonProgressDialog.Builder(activity).setCancelable(false).setCanceledOnTouchOutside(false).build();
            }

            if (!progressDialog.isShowing()) {
                // Any exception from show is printed and swallowed, so the download carries on
                // without the dialog.
                try {
                    progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void hideProgress() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public void download(Product product, final DownloadDialogListener listener) {
        // A call within 1000 ms of the previous one is dropped with no callback. isRapidClick
        // records the time even when it returns true, so tapping every 900 ms keeps every tap
        // after the first blocked.
        if (isRapidClick(1000) || getActivity() == null) {
            return;
        }

        ProductDownloadManager downloadManager = ProductDownloadManager.getInstance();

        downloadManager.download(product, new DownloadCallback() {
            @Override
            public void onSuccess() {
                final Activity activity = getActivity();
                if (activity != null) {
                    if (listener != null) {
                        // onSuccess runs on whichever thread the manager calls back on. onFinish
                        // below runs on the UI thread, after the progress dialog is hidden.
                        listener.onSuccess();
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            if (listener != null) {
                                listener.onFinish();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(final int state, final String msg) {
                final Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            if (listener != null) {
                                listener.onFailure(state, msg);
                            }
                            // A version failure opens the update dialog instead of a toast; other
                            // failures show msg only when it is non-empty.
                            if (state == TryMakeupDownloadState.VERSION_NOT_AVAILABLE.getState()) {
                                showUpdateDialog();
                            } else if (!TextUtils.isEmpty(msg)) {
                                ToastUtil.show(msg);
                            }
                        }

                        private void showUpdateDialog() {
                            String msg = activity.getString(R.string.try_makeup_update_message);
                            CommonAlertDialog alertDialog = AppModuleBridge.showUpdateDialog(activity, msg);
                            // If AppModuleBridge returns no dialog, no dismiss callback is
                            // attached and the alert listener is not told.
                            if (alertDialog != null) {
                                alertDialog.setDismissCallback(new CommonAlertDialog.OnDismissCallback() {
                                    @Override
                                    public void onDismiss() {
                                        // alertListener is read when the dialog closes, so a
                                        // listener set after download started is still used.
                                        if (alertListener != null) {
                                            alertListener.onDismiss();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }

            @Override
            public void onStart() {
                final Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress();
                        }
                    });
                }
            }
        });
    }

    public void setAlertListener(CommonAlertDialog.OnDismissCallback alertListener) {
        this.alertListener = alertListener;
    }

    /**
     * Checks whether a button is being rapidly clicked.
     *
     * @param checkTime time span for checking.
     * @return true if rapid clicking.
     */
    public synchronized boolean isRapidClick(int checkTime) {
        // Example: last call at 10000 ms, now 10600 ms, checkTime 1000: 600 < 1000, so the call
        // counts as rapid. With lastClickTime still 0, the first call is never rapid.
        boolean isRapidClick = (System.currentTimeMillis() - lastClickTime) < checkTime;
        lastClickTime = System.currentTimeMillis();
        return isRapidClick;
    }

    /**
     * onFinish follows only a success, never a failure, so callers that continue work there stop
     * on failure.
     */
    public interface DownloadDialogListener {
        void onSuccess();

        void onFailure(int state, String msg);

        void onFinish();
    }
}
