/*
 * Shows and refreshes a login captcha dialog. handleVerifyError turns two server codes into a
 * captcha fetch. loadVerifyImage downloads the image on a background thread and posts the result
 * to the main thread. There it either builds the dialog through showVerifyDialog or only swaps the
 * bitmap into an open dialog's image view. All of this shares one static dialog and one
 * main-looper Handler, and each fetch, show or dismiss first clears that Handler's queue so posts
 * still waiting from earlier calls are dropped. Submitting the dialog hands the typed text to the
 * caller's callback.
 */
package com.renvozo.library.account.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.res.AccountSdkStringRes;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.request.RequestUtils;
import com.renvozo.library.account.util.login.LoginDialogHelper;
import com.renvozo.library.account.widget.AccountSdkLoginVerifyDialog;

/**
 * 登录验证码对话框入口帮助类
 */
public class LoginVerifyDialogUtil {

    /**
     * Null until showVerifyDialog builds a dialog. It is reset by dismissVerifyDialog but not by
     * loadVerifyImage's dismiss.
     */
    @Nullable
    private static AccountSdkLoginVerifyDialog verifyDialog;

    /**
     * Bound to the main looper, so every runnable posted on it touches the dialog on the UI
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * On the main thread it dismisses at once and clears the reference only if the dialog was
     * showing. From another thread it posts the work and clears the reference in either case.
     */
    public static void dismissVerifyDialog() {
        mainHandler.removeCallbacksAndMessages(null);
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (verifyDialog != null && verifyDialog.isShowing()) {
                verifyDialog.dismiss();
                verifyDialog = null;
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (verifyDialog != null && verifyDialog.isShowing()) {
                        verifyDialog.dismiss();
                    }
                    verifyDialog = null;
                }
            });
        }
    }

    /**
     * Dismisses the loading indicator before the toast, because this error replaces the pending
     * login step.
     */
    private static void showErrorToast(final BaseAccountSdkActivity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginDialogHelper.dismissLoading();
                activity.showAppToast(msg);
            }
        });
    }

    public static void loadVerifyImage(final BaseAccountSdkActivity activity, final String title, final ImageView showImageView, @Nullable final VerifyCodeSubmitCallback callback) {

        //清除待执行任务，并关闭正在显示的对话框
        mainHandler.removeCallbacksAndMessages(null);
        // The dismiss is posted, not run directly, because this method may be called off the main
        // thread. It is queued before the image post, so it runs first.
        if (verifyDialog != null && verifyDialog.isShowing()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (verifyDialog != null && verifyDialog.isShowing()) {
                        verifyDialog.dismiss();
                    }
                }
            });
        }
        // The image is fetched synchronously on a worker thread, so the main thread is not
        // blocked.
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //后台线程获取验证码图片
                    HttpRequest httpRequest = new HttpRequest();
                    httpRequest.setUrl(AccountSdk.getApiHost() + RequestUtils.captchaShowPath);
                    RequestUtils.addParamsToRequest(httpRequest, true, "", RequestUtils.buildDefaultParams(), false);

                    final Bitmap bitmap = ImageUtils.decodeStream(RequestUtils.getHttpClient().execute(httpRequest).getBodyBytes());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the UI update when the activity is finishing, since no dialog
                            // can be shown on it.
                            if (activity.isFinishing()) {
                                return;
                            }
                            // If no dialog is showing, including one just closed by the dismiss
                            // posted above, a new one is built. If a dialog is still showing, only
                            // the given image view gets the bitmap, and a null view means nothing
                            // changes.
                            if (verifyDialog == null || !verifyDialog.isShowing()) {
                                //未在显示则显示出来
                                showVerifyDialog(activity, bitmap, title, callback);
                            } else {
                                //如果显示了则只更新bitmap
                                if (showImageView != null) {
                                    showImageView.setImageBitmap(bitmap);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any fetch or decode failure is only printed: no dialog and no toast appear.
                    e.printStackTrace();
                }
            }
        });
    }

    //处理验证码相关的错误码，返回true表明已处理
    public static boolean handleVerifyError(BaseAccountSdkActivity activity, int code, String msg, ImageView showImageView, VerifyCodeSubmitCallback loginCallback) {
        // Handles codes only when msg is non-empty. 10114 fetches a captcha using msg as the
        // title, and 24001 first toasts msg and then fetches. Any other code returns false,
        // leaving it to the caller.
        if (!TextUtils.isEmpty(String.valueOf(code)) && !TextUtils.isEmpty(msg)) {
            if (code == 10114) {
                loadVerifyImage(activity, msg, showImageView, loginCallback);
                return true;
            } else if (code == 24001) {
                showErrorToast(activity, msg);
                loadVerifyImage(activity, msg, showImageView, loginCallback);
                return true;
            }
        }
        return false;
    }

    /**
     * Must run on the main thread. It closes any dialog still showing before building the
     * replacement with the new bitmap.
     */
    @MainThread
    private static void showVerifyDialog(final BaseAccountSdkActivity activity, Bitmap image, final String title,
                                         @Nullable final VerifyCodeSubmitCallback loginCallback) {
        mainHandler.removeCallbacksAndMessages(null);
        if (verifyDialog != null && verifyDialog.isShowing()) {
            verifyDialog.dismiss();
        }
        if (!activity.isFinishing()) {
            verifyDialog = new AccountSdkLoginVerifyDialog.Builder(activity)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setCaptchaBitmap(image)
                    .setTitle(title)
                    .setListener(new AccountSdkLoginVerifyDialog.VerifyListener() {
                        @Override
                        public void onCancelClick() {
                            LoginDialogHelper.dismissLoading();
                        }

                        @Override
                        public void onSureClick(String captcha, ImageView showImageView) {
                            // A blank or whitespace-only entry shows a hint and does not reach the
                            // callback.
                            if (TextUtils.isEmpty(captcha.trim())) {
                                activity.showAppToast(activity.getResources().getString(AccountSdkStringRes.accountsdk_login_verify_hit));
                            } else {
                                if (loginCallback != null) {
                                    loginCallback.onSubmit(captcha, showImageView);
                                }
                            }
                        }

                        @Override
                        public void onCaptureClick(ImageView showImageView) {
                            // Refresh passes the dialog's own image view, so loadVerifyImage only
                            // replaces the bitmap while this dialog stays open.
                            loadVerifyImage(activity, title, showImageView, loginCallback);
                        }
                    }).build();
            verifyDialog.show();
        }
    }

    public interface VerifyCodeSubmitCallback {
        void onSubmit(String captcha, ImageView showImageView);
    }
}
