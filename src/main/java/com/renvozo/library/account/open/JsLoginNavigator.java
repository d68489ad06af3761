/*
 * Hands a finished platform login back to the account web page in a CommonWebView. It encodes the
 * platform token as auth params and builds a callback URL against the local MTAccountWebUI index
 * page. It then either loads a javascript: URL directly or jumps by setting location.hash to the
 * URL's fragment.
 */
package com.renvozo.library.account.open;

import com.renvozo.library.account.open.MTAccount.PlatformToken;
import android.app.Activity;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.protocol.AccountSdkJsFunLoginAuth;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.WebModuleUtils;

import java.net.MalformedURLException;
import java.net.URL;

class JsLoginNavigator {

    static void navigate(Activity activity, CommonWebView commonWebView, PlatformToken platformToken,
                                AccountSdkPlatform accountSdkPlatform, int loginResultType) {
        // If any of these three is null, it returns without touching the page.
        if (activity == null || commonWebView == null || platformToken == null) {
            return;
        }
        String token = AccountSdkJsFunLoginAuth.buildAuthParams(loginResultType,
                platformToken.getAccessToken(),
                platformToken.getRefreshToken(),
                platformToken.getExpiresIn(), accountSdkPlatform.getValue());
        String url = AccountSdkJsFunLoginAuth.buildLoginCallbackUrl(token, loginResultType, WebModuleUtils.getModuleUrl
                ("MTAccountWebUI", "index.html"),
                activity);
        if (loginResultType == 0 &&
                !URLUtil.isFileUrl(url) && !URLUtil.isHttpsUrl(url) &&
                !URLUtil.isHttpUrl(url)) {
            url = "file://" + url;
        }
        AccountSdkLog.debug(url);
        // An empty url falls to the else branch, where new URL throws and only a stack trace is
        // printed.
        if (!TextUtils.isEmpty(url) && url.startsWith("javascript")) {
            commonWebView.loadUrl(url);
        } else {
            try {
                URL parsed = new URL(url);
                String ref = parsed.getRef();
                String hash = String.format("location.hash='%s'", ref == null ? "" : ref);
                AccountSdkLog.debug("execute hash jump: " + hash);
                // The system WebView offers evaluateJavascript only from API 19, so older system
                // cores use executeJavascript.
                if (commonWebView.isSystemCore() && android.os.Build.VERSION.SDK_INT < 19) {
                    commonWebView.executeJavascript(hash);
                } else {
                    commonWebView.evaluateJavascript(hash, null);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

}
