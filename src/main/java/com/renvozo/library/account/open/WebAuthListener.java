package com.renvozo.library.account.open;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.webview.core.CommonWebView;

/**
 * 网页认证相关监听接口
 */

public abstract class WebAuthListener {


    /**
     * Every callback has an empty default body, so a subclass overrides only the events it
     * handles.
     */
    public void onActivityCreated(Activity activity) {

    }

    /**
     * @param activity     网页容器所在的activity
     * @param webView      被提供的webview容器
     * @param platform     当前的平台类型
     */
    public void onWebLoaded(Activity activity, CommonWebView webView, AccountSdkPlatform platform, int loginResultType) {

    }

    /**
     * @param activity     网页容器所在的activity
     * @param webView      被提供的webview容器
     * @param platform     当前的平台类型
     * @param loginResultType
     * @param intent       intent
     */
    public void onWebLoadedWithIntent(Activity activity, CommonWebView webView, AccountSdkPlatform platform, int
            loginResultType, Intent intent) {

    }

    /**
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回数据
     */
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {

    }
}
