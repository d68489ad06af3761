/*
 * Starts third-party logins requested by the account web page and routes their results back to it.
 * onWebLoaded picks a branch by comparing the requested platform's value. It shows a toast and
 * stops when a required app is missing or the network is unavailable, and otherwise begins
 * authorization. QQ, WeChat and Sina report through a SnsStatusListener. Google uses a
 * GoogleSignIn created on first use, whose result comes back through onWebLoadedWithIntent and is
 * delivered by LoginCallback. onActivityResult hands every result to SnsManager, and
 * onActivityCreated initializes SnsManager when an activity is supplied.
 */
package com.renvozo.makeupaccount.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.renvozo.libmtsns.SinaWeibo.PlatformSinaWeibo;
import com.renvozo.libmtsns.Tencent.PlatformTencent;
import com.renvozo.libmtsns.Weixin.PlatformWeixin;
import com.renvozo.libmtsns.framwork.SnsManager;
import com.renvozo.libmtsns.framwork.util.AppInstallUtil;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.open.MTAccount.PlatformToken;
import com.renvozo.library.account.open.WebAuthListener;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupaccount.R;
import com.renvozo.makeupcore.callback.MakeupSignInCallback;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.webview.core.CommonWebView;

import java.lang.ref.WeakReference;

public class SocialLoginHandler extends WebAuthListener {

    /**
     * Stays null until the first Google request; while it is null, onWebLoadedWithIntent drops the
     * result it receives.
     */
    private GoogleSignIn googleLogin;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request code is filtered here; SnsManager receives every result passed to this
        // handler.
        SnsManager.onActivityResult(requestCode, resultCode ,data);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        if (activity != null) {
            SnsManager.init(true, true);
        }
    }

    /**
     * 处理网页登录
     */
    @Override
    public void onWebLoaded(final Activity activity, CommonWebView
            commonWebView, AccountSdkPlatform platform, int loginType) {
        if (activity != null) {
            // One listener per call, shared by whichever of QQ, WeChat or Sina runs. It holds the
            // web view weakly, so a successful token can continue inside that page.
            SnsStatusListener snsStatusListener = new SnsStatusListener(
                    activity, commonWebView, platform, loginType);

            // Platforms are compared by getValue() equality, so platform must be non-null; a value
            // that matches no branch does nothing.
            if (AccountSdkPlatform.QQ.getValue().equals(platform.getValue())) {
                //QQ登录
                boolean isQQInstall = AppInstallUtil.getInstallState(activity, "com.tencent.mobileqq") == 1;
                if (!isQQInstall) {
                    ToastUtil.show(BaseApplication.getApplication().getString(R.string
                            .uninstall_qq_detail));
                } else {
                    if (NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
                        PlatformTencent mPlatformTencent = (PlatformTencent)
                                SnsManager.getPlatform(activity, PlatformTencent.class);

                        // If SnsManager returns no platform, the request ends silently with no
                        // toast.
                        if (mPlatformTencent != null) {
                            mPlatformTencent.setStatusListener(snsStatusListener);
                            mPlatformTencent.authorize();
                        }
                    } else {
                        ToastUtil.show(BaseApplication.getApplication().getString(R.string.no_network_msg));
                    }
                }
            } else if (AccountSdkPlatform.WECHAT.getValue().equals(platform.getValue())) {
                // WeChat has no install check in this branch, only the network check.
                if (NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
                    //微信登录
                    PlatformWeixin weixin = (PlatformWeixin) SnsManager.getPlatform(activity, PlatformWeixin
                            .class);

                    if (weixin != null) {
                        weixin.setStatusListener(snsStatusListener);
                        // WeChat is started through doAction with AuthorizeParams, while QQ and
                        // Sina call authorize directly.
                        weixin.doAction(new PlatformWeixin.AuthorizeParams());
                    }
                } else {
                    ToastUtil.show(BaseApplication.getApplication().getString(R.string.no_network_msg));
                }
            } else if (AccountSdkPlatform.SINA.getValue().equals(platform.getValue())) {
                //新浪登录
                boolean isInstall = AppInstallUtil.getInstallState(activity, "com.sina.weibo") == 1;
                if (!isInstall) {
                    ToastUtil.show(BaseApplication.getApplication().getString(R.string.uninstall_weibo_detail));
                } else {
                    if (NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
                        PlatformSinaWeibo mPlatformSinaWeibo = (PlatformSinaWeibo) SnsManager.getPlatform(
                                activity, PlatformSinaWeibo.class);

                        if (mPlatformSinaWeibo != null) {
                            mPlatformSinaWeibo.setStatusListener(snsStatusListener);
                            mPlatformSinaWeibo.authorize();
                        }
                    } else {
                        ToastUtil.show(BaseApplication.getApplication().getString(R.string.no_network_msg));
                    }
                }
            } else if (AccountSdkPlatform.FACEBOOK.getValue().equals(platform.getValue())) {
                if (NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
                    AsyncRunner.execute(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                } else {
                    ToastUtil.show(BaseApplication.getApplication().getString(R.string.no_network_msg));
                }
            } else if (AccountSdkPlatform.GOOGLE.getValue().equals(platform.getValue())) {
                // The network is checked before any GoogleSignIn exists, so an offline first
                // attempt leaves googleLogin null.
                if (!NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
                    ToastUtil.show(BaseApplication.getApplication().getString(R.string.no_network_msg));
                    return;
                }

                // The client id is set once, when the instance is first created; it lands in a
                // static field, so it is shared by every GoogleSignInManager.
                if (googleLogin == null) {
                    googleLogin = new GoogleSignIn();
                    GoogleSignIn.setClientId("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com");
                }
                // The cast requires the hosting activity to be a FragmentActivity; any other
                // Activity type throws ClassCastException here.
                googleLogin.startLogin((FragmentActivity) activity, new LoginCallback(activity, commonWebView, platform, loginType));
            }
        }
    }

    @Override
    public void onWebLoadedWithIntent(Activity activity, CommonWebView commonWebView, AccountSdkPlatform platform, int loginType, Intent data) {
        if (googleLogin != null) {
            // The result is reported to a new LoginCallback built from these arguments, not to the
            // callback given to startLogin.
            googleLogin.handleActivityResult(data, new LoginCallback(activity, commonWebView, platform, loginType));
        }
    }

    /**
     * Delivers Google sign-in outcomes: errors become toasts, and a received token continues login
     * in the web view. The activity and view are held weakly.
     */
    private static class LoginCallback implements MakeupSignInCallback{

        private WeakReference<Activity> activityRef;
        private WeakReference<CommonWebView> viewRef;
        private AccountSdkPlatform platform;
        private int loginType;

        LoginCallback(Activity activity, CommonWebView commonWebView, AccountSdkPlatform platform, int loginType) {
            this.activityRef = new WeakReference<>(activity);
            this.viewRef = new WeakReference<>(commonWebView);
            this.platform = platform;
            this.loginType = loginType;
        }

        @Override
        public void onError() {
            ToastUtil.showById(R.string.login_error);
        }

        @Override
        public void onConnectFail(String result) {
            ToastUtil.showById(R.string.connect_fail);
        }

        @Override
        public  void onTokenReceived(String token) {
            Activity activity = activityRef.get();
            CommonWebView commonWebView = viewRef.get();

            // Both the activity and the web view must still exist; otherwise the token is dropped,
            // with no direct-login fallback like the one SnsStatusListener has.
            if (activity != null && commonWebView != null) {
                PlatformToken platformToken = new PlatformToken();
                platformToken.setAccessToken(token);

                AccountSdk.navigateLogin(activity, commonWebView, platformToken, platform, loginType);
            }
        }
    }
}
