/*
 * Serves as the shared base for the login pages and routes third-party login taps:
 * onThirdPartyClick logs a statistics event for the chosen icon, then starts login for that
 * platform. Platform logins go through loginWithPlatform, which needs a network connection and
 * hands the request to the web auth listener registered with AccountSdk. Activity results are
 * passed on to that same listener. Request code 9001 is delivered as a GOOGLE result carrying the
 * intent data.
 */
package com.renvozo.library.account.activity.login;

import android.content.Intent;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;
import com.renvozo.library.account.bean.AccountSdkIcon;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.network.StatisticsHelper;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.open.WebAuthListener;
import com.renvozo.library.account.util.DeviceUtils;
import com.renvozo.library.account.util.KeyboardUtils;
import com.renvozo.library.account.util.NetworkUtils;

public class AccountSdkLoginBaseActivity  extends BaseAccountLoginRegisterActivity {

    /**
     * 直接登录。
     *
     */
    public void loginWithPlatform(AccountSdkPlatform accountSdkPlatform) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            WebAuthListener listener = AccountSdk.getAccountListener();
            // With no listener registered the request is dropped silently; without network only
            // the error toast appears.
            if (listener != null) {
                listener.onWebLoaded(this, null, accountSdkPlatform, 0);
            }
        } else {
            showAppToast(getResources().getString(R.string.accountsdk_error_network));
        }
    }

    /**
     * icon must be non-null because it is compared with icon.equals; an icon matching none of the
     * five values sends no event and starts no login.
     */
    public void onThirdPartyClick(String icon, int from, SceneType sceneType) {
        if (icon.equals(AccountSdkIcon.QQ.getValue())) {
            // Bit 0x80 of from selects the page tag: from 131 (0x83) gives page=login, from 3
            // gives page=register.
            if ((from & 0x80) != 0) {
                StatisticsHelper.sendEventWithValue(sceneType, "2", "2", "C2A2L2", "page=login");
            } else {
                StatisticsHelper.sendEventWithValue(sceneType, "2", "2", "C2A2L2", "page=register");
            }
        } else if (icon.equals(AccountSdkIcon.SINA.getValue())) {
            if ((from & 0x80) != 0) {
                StatisticsHelper.sendEventWithValue(sceneType, "2", "2", "C2A2L3", "page=login");
            } else {
                StatisticsHelper.sendEventWithValue(sceneType, "2", "2", "C2A2L3", "page=register");
            }
        } else if (icon.equals(AccountSdkIcon.WECHAT.getValue())) {
            if ((from & 0x80) != 0) {
                StatisticsHelper.sendEventWithValue(sceneType, "2", "2", "C2A2L1", "page=login");
            } else {
                StatisticsHelper.sendEventWithValue(sceneType, "2", "2", "C2A2L1", "page=register");
            }
        } else if (icon.equals(AccountSdkIcon.FACEBOOK.getValue())) {
            if ((from & 0x80) != 0) {
                StatisticsHelper.sendEventWithValue(sceneType, "2", "2", "C2A2L4", "page=login");
            } else {
                StatisticsHelper.sendEventWithValue(sceneType, "2", "2", "C2A2L4", "page=register");
            }
        } else if (icon.equals(AccountSdkIcon.GOOGLE.getValue())) {
            if ((from & 0x80) != 0) {
                StatisticsHelper.sendEventWithValue(sceneType, "2", "2", "C2A2L5", "page=login");
            } else {
                StatisticsHelper.sendEventWithValue(sceneType, "2", "2", "C2A2L5", "page=register");
            }
        }
        // Logging happens first for every match, so the event is sent even when the install check
        // below refuses to start login.
        if (icon.equals(AccountSdkIcon.QQ.getValue())) {
            loginQq();
        } else if (icon.equals(AccountSdkIcon.SINA.getValue())) {
            loginWithPlatform(AccountSdkPlatform.SINA);
        } else if (icon.equals(AccountSdkIcon.WECHAT.getValue())) {
            loginWechat();
        } else if (icon.equals(AccountSdkIcon.FACEBOOK.getValue())) {
            loginWithPlatform(AccountSdkPlatform.FACEBOOK);
        } else if (icon.equals(AccountSdkIcon.GOOGLE.getValue())) {
            loginWithPlatform(AccountSdkPlatform.GOOGLE);
        }
    }


    /**
     * 登入qq。
     */
    public void loginQq() {
        // Login starts only when that platform's app package is installed; otherwise a toast
        // explains why.
        if (!DeviceUtils.isPackageInstalled("com.tencent.mobileqq")) {
            showAppToast(getResources().getString(R.string.accountsdk_login_qq_uninstalled));
        } else {
            loginWithPlatform(AccountSdkPlatform.QQ);
        }
    }

    /**
     * 登入微信。
     */
    public void loginWechat() {
        if (!DeviceUtils.isPackageInstalled("com.tencent.mm")) {
            showAppToast(getResources().getString(R.string.accountsdk_login_wechat_uninstalled));
        } else {
            loginWithPlatform(AccountSdkPlatform.WECHAT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first; then request code 9001 goes to the listener as a GOOGLE login with the
        // returned intent, and any other code is forwarded unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        WebAuthListener resultCallback = AccountSdk.getAccountListener();
        if (requestCode == 9001) {
            if (resultCallback != null) {
                resultCallback.onWebLoadedWithIntent(this, null, AccountSdkPlatform.GOOGLE, 0, data);
            }
        } else {
            if (resultCallback != null) {
                resultCallback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard for whatever view still had focus; getCurrentFocus may be null here.
        KeyboardUtils.hideKeyboardForView(this, getCurrentFocus());
    }
}
