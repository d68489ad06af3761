/*
 * Turns a successful social-platform authorization into an account login. onStatus identifies the
 * platform by its class's simple name and acts only on one action code per platform, with result
 * code 0. It then reads the saved token from that platform's token keeper and wraps it in a
 * PlatformToken. With no web view it logs in through AccountSdk.loginWithPlatform and finishes the
 * activity; with a web view it hands the token and the stored loginType to
 * AccountSdk.navigateLogin and leaves the activity open. The activity and web view are held
 * weakly, so the listener does not keep them alive while authorization is pending.
 */
package com.renvozo.makeupaccount.login;

import android.app.Activity;

import com.renvozo.libmtsns.SinaWeibo.PlatformSinaWeibo;
import com.renvozo.libmtsns.SinaWeibo.token.SinaTokenKeeper;
import com.renvozo.libmtsns.Tencent.PlatformTencent;
import com.renvozo.libmtsns.Tencent.token.TencentTokenKeeper;
import com.renvozo.libmtsns.Weixin.PlatformWeixin;
import com.renvozo.libmtsns.Weixin.token.WeixinTokenKeeper;
import com.renvozo.libmtsns.framwork.i.PlatformStatusListener;
import com.renvozo.libmtsns.framwork.i.SnsPlatform;
import com.renvozo.libmtsns.framwork.result.StatusResult;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.open.MTAccount.PlatformToken;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;

import java.lang.ref.WeakReference;

public class SnsStatusListener extends PlatformStatusListener {

    /**
     * Either reference may be cleared before the callback arrives. A cleared activity stops
     * handling entirely, while a cleared web view sends the flow down the direct-login path.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<CommonWebView> viewRef;
    /**
     * Passed unchanged to navigateLogin; the direct-login path does not use it.
     */
    private int loginType;

    SnsStatusListener(Activity activity, CommonWebView commonWebView, AccountSdkPlatform platform, int loginType) {
        this.activityRef = new WeakReference<>(activity);
        this.viewRef = new WeakReference<>(commonWebView);
        this.loginType = loginType;
    }

    /**
     * Any platform other than the three matched below, any other action code and any non-zero
     * result code fall through without effect, so none of them produces a login or a message here.
     */
    @Override
    public void onStatus(SnsPlatform platform, int action, StatusResult resultData, Object... params) {
        AccountSdkLog.debug("login: " + "onStatus");

        // Matching is by simple class name, not instanceof, so a subclass with its own name would
        // not match this branch.
        if (platform.getClass().getSimpleName().equals(PlatformWeixin.class.getSimpleName())) {
            // 微信
            switch (action) {
                case 3008:
                    switch (resultData.getResultCode()) {
                        case 0:
                            AccountSdkLog.debug("login: weichat get token ");

                            // The activity is needed both to read the stored token and to run the
                            // login, so a missing or finishing activity ends handling here.
                            Activity activity = activityRef.get();

                            if (activity == null || activity.isFinishing()) {
                                return;
                            }

                            CommonWebView commonWebView = viewRef.get();
                            PlatformToken platformToken = new PlatformToken();
                            // WeChat supplies only the access token; the Sina branch adds a
                            // refresh token and the QQ branch adds an expiry value.
                            platformToken.setAccessToken(WeixinTokenKeeper.getAccessToken(activity));

                            // Without a web view, login runs directly and the activity is finished
                            // at once; with one, navigateLogin continues inside that view.
                            if (commonWebView == null) {
                                AccountSdk.loginWithPlatform(activity, platformToken, AccountSdkPlatform.WECHAT);

                                activity.finish();
                            } else {
                                AccountSdk.navigateLogin(activity, commonWebView, platformToken, AccountSdkPlatform.WECHAT, loginType);
                            }


                            break;

                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
        } else if (platform.getClass().getSimpleName().equals(PlatformSinaWeibo.class.getSimpleName())) {
            // 新浪微博
            switch (action) {
                // Sina and QQ both respond to action 0x10001, whereas WeChat uses 3008.
                case 0x10001:
                    switch (resultData.getResultCode()) {
                        case 0: {
                            Activity activity = activityRef.get();
                            // The web view is read before the activity check here; a null view is
                            // still allowed and selects direct login.
                            CommonWebView commonWebView = viewRef.get();

                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            PlatformToken platformToken = new PlatformToken();
                            String accessToken = SinaTokenKeeper.getAccessToken(activity);
                            String refreshToken = SinaTokenKeeper.getRefreshToken(activity);
                            platformToken.setAccessToken(accessToken);
                            platformToken.setRefreshToken(refreshToken);
                            AccountSdkLog.debug("accessToken:" + accessToken);

                            if (commonWebView == null) {
                                AccountSdk.loginWithPlatform(activity, platformToken, AccountSdkPlatform.SINA);
                                activity.finish();
                            } else {
                                AccountSdk.navigateLogin(activity, commonWebView, platformToken, AccountSdkPlatform.SINA, loginType);
                            }

                            break;
                        }
                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
        } else if (platform.getClass().getSimpleName().equals(PlatformTencent.class.getSimpleName())) {
            // QQ
            switch (action) {
                case 0x10001: {
                    switch (resultData.getResultCode()) {
                        case 0: {
                            Activity activity = activityRef.get();
                            CommonWebView commonWebView = viewRef.get();

                            if (activity == null || activity.isFinishing()) {
                                return;
                            }

                            PlatformToken platformToken = new PlatformToken();
                            String accessToken = TencentTokenKeeper.getAccessToken(activity);
                            // The expiry is passed on as the String the keeper returns, with no
                            // parsing.
                            String expiresIn = TencentTokenKeeper.getExpiresIn(activity);
                            platformToken.setAccessToken(accessToken);
                            platformToken.setExpiresIn(expiresIn);

                            if (commonWebView == null) {
                                AccountSdk.loginWithPlatform(activity, platformToken, AccountSdkPlatform.QQ);
                                activity.finish();
                            } else {
                                AccountSdk.navigateLogin(activity, commonWebView, platformToken, AccountSdkPlatform.QQ, loginType);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }
}
