/*
 * Static UI helpers for the login flow. They keep at most one loading dialog, one appeal dialog
 * and one forgot-password popup in static fields, and build the appeal page fragments opened
 * through AccountSdk.startWebWithPage. showLoading and dismissLoading both clear pending
 * main-thread posts first, so the latest call decides the result even when calls come from
 * different threads. The forgot-password menu either offers email and phone appeal or goes
 * straight to phone appeal, reading the public static phoneNumber, countryCode and email fields,
 * which callers set beforehand. The class also validates email format, checks network availability
 * and builds a double-digest request signature.
 */
package com.renvozo.library.account.util.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.sso.SignUtils;
import com.renvozo.library.account.util.NetworkUtils;
import com.renvozo.library.account.util.PopupWindowHelper;
import com.renvozo.library.account.util.TokenStore;
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog;
import com.renvozo.library.account.widget.AccountSdkLoginLoadingDialog;
import com.renvozo.library.application.BaseApplication;

import java.util.regex.Pattern;

/**
 * 对话框帮助类
 */
public class LoginDialogHelper {
    /**
     * Current loading dialog. It is only touched on the main thread and set back to null once
     * dismissed, so showLoading knows whether an older one must be closed.
     */
    private static AccountSdkLoginLoadingDialog loadingDialog = null;
    private static AccountSdkLoginBaseDialog errorDialog = null;
    /**
     * Non-null while the popup exists. The dismiss listener clears it, which lets
     * showForgetPwdPopup build a new one next time.
     */
    private static PopupWindow forgetPwdPopup;

    public static int loginMode = 0;//登录模式
    /**
     * Read by openPhoneAppeal and openEmailAppeal to prefill the appeal page. countryCode starts
     * as "86", so a phone appeal carries phone_cc even if no caller has set it.
     */
    public static String phoneNumber = "";//申诉手机
    public static String countryCode = "86";
    public static String email = "";

    /**
     * Handler on the main looper. Calling removeCallbacksAndMessages(null) on it drops every
     * pending post, so anything else posted here would be dropped by the next show or dismiss.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 取消对话框
     */
    public static void dismissLoading() {
        // Drops a showLoading post that has not run yet, so a dismiss issued right after a show
        // from a background thread does not leave a dialog open.
        mainHandler.removeCallbacksAndMessages(null);
        // On the main thread the dialog is closed immediately; from any other thread the same work
        // is posted to the main handler.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog = null;
                }
            });
        }
    }

    /**
     * 关闭页面
     */
    public static void finishActivity(Activity activity) {
        activity.finish();
    }

    /**
     * 构建申诉地址--手机
     */
    public static String buildAppealPhoneUrl(String phoneCountryCode, String phone) {
        // Fixed hash-route fragment for a phone appeal. Phone and phone_cc are appended without
        // encoding, and only when both are non-empty: ("86", "123") gives
        // "...appeal_scene=13&phone=123&phone_cc=86", while ("", "") gives the bare fragment.
        String fixedUrl = "#/client/dispatch?action=account_appeal&appeal_by=1&appeal_scene=13";

        if (!TextUtils.isEmpty(phoneCountryCode) && !TextUtils.isEmpty(phone)) {
            return fixedUrl + "&phone=" + phone + "&phone_cc=" + phoneCountryCode;
        }

        return fixedUrl;
    }

    /**
     * 构建申诉地址--邮箱
     */
    public static String buildAppealEmailUrl(String email) {
        // Email counterpart of buildAppealPhoneUrl. The email is appended without encoding when
        // non-empty; otherwise the fixed fragment is returned unchanged.
        String fixedUrl = "#/client/dispatch?action=account_appeal&appeal_by=2&appeal_scene=13";
        if (!TextUtils.isEmpty(email)) {
            return fixedUrl + "&email=" + email;
        }

        return fixedUrl;
    }


    /**
     * 显示忘记密码下拉菜单
     */
    public static void showForgetPwdMenu(final Activity activity, View anchorView, int loginMode) {
        // Mode 1 lets the user choose between email and phone appeal; every other value opens the
        // phone appeal page directly.
        if (loginMode == 1) {
            showForgetPwdPopup(activity, anchorView);
        } else {
            openPhoneAppeal(activity);
        }
    }

    /**
     * 显示忘记密码PopUpWindow
     */
    private static void showForgetPwdPopup(final Activity activity, View anchorView) {
        // A popup is built and shown only when none is showing, so repeated taps do not stack
        // popups.
        if (forgetPwdPopup == null || !forgetPwdPopup.isShowing()) {
            View layout = LayoutInflater.from(activity).inflate(R.layout.accountsdk_login_forget_pwd_layout, null);
            TextView tvForgetByEmail = (TextView) layout.findViewById(R.id.tv_forget_email);
            tvForgetByEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each option dismisses the popup first, which runs the dismiss listener that
                    // clears the dim, and then opens the matching appeal page.
                    forgetPwdPopup.dismiss();
                    openEmailAppeal(activity);
                }
            });

            TextView tvForgetByPhone = (TextView) layout.findViewById(R.id.tv_forget_phone);
            tvForgetByPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forgetPwdPopup.dismiss();
                    openPhoneAppeal(activity);
                }
            });

            // Full-width popup shown at the bottom of the window. The empty BitmapDrawable
            // background, together with focusable and outside-touchable, lets a tap outside the
            // popup or the back key close it.
            forgetPwdPopup = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            forgetPwdPopup.setAnimationStyle(R.style.accountsdk_popup_window_animation);
            forgetPwdPopup.setBackgroundDrawable(new BitmapDrawable());
            forgetPwdPopup.setFocusable(true);
            forgetPwdPopup.setOutsideTouchable(true);
            forgetPwdPopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
            // Dims the activity behind the popup to half; the dismiss listener sets the dim back
            // to zero.
            PopupWindowHelper.setWindowDimAmount(forgetPwdPopup, 0.5f);

            forgetPwdPopup.setOnDismissListener(new PopUpWindowDismissListener());

            TextView tvForgetByCancel = (TextView) layout.findViewById(R.id.tv_cancel);
            tvForgetByCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forgetPwdPopup.dismiss();
                }
            });
        }
    }


    /**
     * 构建签名
     */
    public static String buildSignature(String key) {
        // Lower-cases the key, appends the not-logged-in token and a fixed string, and digests the
        // result twice with SignUtils. A null key throws before any digest is taken.
        key = key.toLowerCase();
        return SignUtils.digest(SignUtils.digest(key + TokenStore.getUnloginToken(BaseApplication.getApplication()) + "3.1.1.2"));
    }

    //打开手机申诉
    private static void openPhoneAppeal(Activity activity) {
        // Starts from appeal_by=1 and adds phone and phone_cc independently from the static
        // fields. For example, an empty phoneNumber with countryCode "86" gives
        // "&appeal_by=1&phone_cc=86". Unlike buildAppealPhoneUrl, no appeal_scene is added.
        String param = "&appeal_by=1";
        if (!TextUtils.isEmpty(phoneNumber)) {
            param = param + "&phone=" + phoneNumber;
        }

        if (!TextUtils.isEmpty(countryCode)) {
            param = param + "&phone_cc=" + countryCode;
        }

        AccountSdk.startWebWithPage(activity, "#/client/dispatch?action=account_appeal" + param);
    }

    //打开邮箱申诉
    private static void openEmailAppeal(Activity activity) {
        // Starts from appeal_by=2 and adds the static email when it is non-empty; no appeal_scene
        // is added.
        String param = "&appeal_by=2";
        if (!TextUtils.isEmpty(email)) {
            param = param + "&email=" + email;
        }

        AccountSdk.startWebWithPage(activity, "#/client/dispatch?action=account_appeal" + param);
    }

    /**
     * 显示加载框
     */
    public static void showLoading(final Activity activity) {
        // Cancels any pending show or dismiss post, so only this call's outcome applies.
        mainHandler.removeCallbacksAndMessages(null);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Nothing is shown on a finishing activity. Any older dialog is closed before the
                // new one replaces it in the static field.
                if (!activity.isFinishing()) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    loadingDialog = new AccountSdkLoginLoadingDialog.Builder(activity).setCanceledOnTouchOutside(false)
                            .setCancelable(false)
                            .build();
                    loadingDialog.show();
                }
            }
        };

        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * 判断email格式是否正确
     */
    public static boolean isEmail(String email) {
        String pattern = "^[0-9A-Za-z][\\._0-9A-Za-z+-]*@[0-9A-Za-z-]+(?:\\.[0-9A-Za-z-]+)+$";
        return Pattern.matches(pattern, email);
    }

    //popup消失监听器
    private static class PopUpWindowDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Restores full brightness and drops the reference, so the next showForgetPwdPopup
            // builds a fresh popup.
            PopupWindowHelper.setWindowDimAmount(forgetPwdPopup, 0.0f);
            forgetPwdPopup = null;
        }
    }

    /**
     * 显示申诉框
     */
    public static void showAppealDialog(final Activity activity, final String content, final String appealUrl, final String sid) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A one-element array lets the button listener, which is created before build
                // returns, reach the built dialog.
                final AccountSdkLoginBaseDialog[] dialogHolder = new AccountSdkLoginBaseDialog[1];
                errorDialog = new AccountSdkLoginBaseDialog.Builder(activity).setCanceledOnTouchOutside(false).setContent(content).setCancelText(activity.getResources().getString(R.string.accountsdk_cancel)).setSureText(activity.getResources().getString(R.string.accountsdk_sure)).setListener(new AccountSdkLoginBaseDialog.LoginButtonListener() {
                    @Override
                    public void onSureClick() {
                        // Confirm dismisses the dialog and opens the appeal page with the sid
                        // appended when a URL is given. The activity is then finished in either
                        // case.
                        dialogHolder[0].dismiss();

                        //申诉
                        if (!TextUtils.isEmpty(appealUrl)) {
                            AccountSdk.startWebWithPage(activity, appealUrl + "&sid=" + sid);
                        }
                        activity.finish();
                    }

                    @Override
                    public void onCancelClick() {
                        dialogHolder[0].dismiss();
                    }

                    @Override
                    public void onOtherClick() {
                    }
                }).build();
                dialogHolder[0] = errorDialog;
                // The static field is cleared only if it still points to this dialog, so
                // dismissing an older dialog does not drop a newer dialog's reference.
                errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (errorDialog == dialog) {
                            errorDialog = null;
                        }
                    }
                });
                errorDialog.show();
            }
        });
    }

    /**
     * 检测网络
     */
    public static boolean checkNetwork(BaseAccountSdkActivity baseAccountSdkActivity, boolean isFromLoginReceiver) {
        // Returns false when no network is available. Checks started from the login receiver show
        // a resolved string through showAppToast; all others pass the resource id to showToastRes.
        if (!NetworkUtils.isNetworkAvailable(baseAccountSdkActivity)) {
            if (isFromLoginReceiver) {
                baseAccountSdkActivity.showAppToast(baseAccountSdkActivity.getResources().getString(R.string.accountsdk_error_network));
            } else {
                baseAccountSdkActivity.showToastRes(R.string.accountsdk_error_network);
            }
            return false;
        }

        return true;
    }
}
