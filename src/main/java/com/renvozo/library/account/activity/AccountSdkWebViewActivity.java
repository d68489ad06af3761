/*
 * Provides static entry points that build an AccountSdkExtra and start the account web view. Each
 * helper sets the extra's url, and the page-based ones also apply LocalExtraConfigurer. All of
 * them end in startWebViewActivity, which picks the visible or transparent activity class and
 * launches it without asking for a result.
 */
package com.renvozo.library.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.util.SdkConfigHelper;
import com.renvozo.webview.utils.ModularPathUtils;

public class AccountSdkWebViewActivity extends BaseAccountSdkWebViewActivity {
    private static String localBaseUrl = null;

    @Deprecated
    public static String getLocalBaseUrl() {
        return localBaseUrl;
    }

    @Deprecated
    public static String getLocalUrl(String url) {
        if (TextUtils.isEmpty(localBaseUrl)) {
            url = "file://" + ModularPathUtils.getFilePath(AccountSdk.getWebUiName(), url);
        } else {
            url = localBaseUrl + url;
        }
        return url;
    }

    public static void startWebViewActivity(Activity activity, AccountSdkExtra extra, int requestCode) {
        // The extra is stored under the key "AccountSdkExtra", the simple class name, which the
        // started activity must use to read it. If the put throws, the class loader is set and the
        // put is tried once more; a second failure propagates.
        Intent intent = new Intent(activity, extra.mIsInvisibleActivity ? AccountSdkWebViewTransActivity.class : AccountSdkWebViewActivity.class);
        try {
            intent.putExtra(AccountSdkExtra.class.getSimpleName(), extra);
        } catch (Exception e) {
            intent.setExtrasClassLoader(AccountSdkExtra.class.getClassLoader());
            intent.putExtra(AccountSdkExtra.class.getSimpleName(), extra);
        }

        // Any negative request code, such as -1, starts the activity without expecting a result.
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * 启动AccountSdkWebViewActivity,不关闭原来的Activity
     *
     * @param activity     调用者的activity
     * @param clientIdTemp 分配给应用的clientId
     */
    public static void startRemoteWebView(Activity activity, String clientIdTemp) {
        AccountSdkExtra accountSdkExtra = new AccountSdkExtra(clientIdTemp);
        // This url is the same path the constructor already put into baseUrl.
        accountSdkExtra.url = ModularPathUtils.getFilePath(AccountSdk.getWebUiName(), AccountSdk.getWebIndexPage());
        LocalExtraConfigurer.applyLocalConfig(accountSdkExtra);
        startWebViewActivity(activity, accountSdkExtra, -1);
    }

    /**
     * @param page               url/平台/
     * @param activity           调用者的activity
     * @param clientIdForHost     分配给应用的clientId
     */
    public static void startWebViewWithPage(Activity activity, String clientIdForHost, String page) {
        startWebViewWithClientPage(activity, clientIdForHost, page, null);
    }

    /**
     * @param page               url/平台/
     * @param activity           调用者的activity
     * @param clientIdForHost     分配给应用的clientId
     * @param source             新启动窗口源
     */
    public static void startWebViewWithClientPage(Activity activity, String clientIdForHost, String page, String source) {
        AccountSdkExtra accountSdkExtra = new AccountSdkExtra(clientIdForHost);
        // An empty page falls back to index.html. source is appended verbatim, so any separator it
        // needs must already be in it.
        if (!TextUtils.isEmpty(page)) {
            accountSdkExtra.url = getLocalUrl(page);
        } else {
            accountSdkExtra.url = getLocalUrl("index.html");
        }
        if (!TextUtils.isEmpty(source)) {
            accountSdkExtra.url += source;
        }
        accountSdkExtra.mCurClientId = clientIdForHost;
        LocalExtraConfigurer.applyLocalConfig(accountSdkExtra);
        startWebViewActivity(activity, accountSdkExtra, -1);
    }

    /**
     * 使用AccountWebView打开远端页面
     *
     * @param activity 调用者activity
     * @param url      完整URL
     */
    public static void startLocalWebView(Activity activity, String url) {
        // Unlike the other helpers, this keeps the full URL as given, marks it non-local, skips
        // LocalExtraConfigurer and sets SdkConfigHelper.webViewOpened before launching.
        AccountSdkExtra accountSdkExtra = new AccountSdkExtra(AccountSdk.getClientIdForHost());
        accountSdkExtra.url = url;
        accountSdkExtra.mIsLocalUrl = false;

        SdkConfigHelper.webViewOpened = true;
        startWebViewActivity(activity, accountSdkExtra, -1);
    }
}
