/*
 * Handles a JavaScript bridge call made after a web login succeeds. It takes the login data from
 * the page and hands it to LoginSuccessHandler, but only if the web view's URL passes WebUtils'
 * white list. The URL is read once when the request arrives. The data then comes either from the
 * JSON result delivered by JsRequestHandler or from the scheme URI's data parameter, and both
 * paths end in dealJsWithAction.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.login.LoginSuccessHandler;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.WebUtils;

import org.json.JSONObject;

/**
 * js功能接口类，H5登录成功后调用，校验当前页面在白名单内后处理登录数据
 */
public class AccountSdkJsFunLoginConnected extends JsFunctionBase {

    private void dealJsWithAction(final Activity activity, String jsData, @Nullable String currentUrl) {

        // Empty or null data ends the call with nothing logged or done.
        if (!TextUtils.isEmpty(jsData)) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.trace(">>>> dealJsWithAction: url=" + currentUrl + " <<<<<");
            }
            // The check runs against the URL captured in handleRequest; with a null web view that
            // URL is null and is passed to isInWhiteList as is.
            if (!WebUtils.isInWhiteList(currentUrl)) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.error(">>>> dealJsWithAction failed ! url is not in WhiteList <<<<");
                }
                return;
            }

            LoginSuccessHandler.loginSuccessAction(activity, 0, "", jsData, true);
        }

    }

    @Override
    public void onPrepare(Uri schemeUri) {
    }

    @Override
    public boolean handleRequest(Uri schemeUri, final Activity activity, final CommonWebView webView) {
        if (activity == null) {
            return false;
        }
        String currentUrl = null;
        if (webView != null) {

            // Captured before the callback is registered, so a page change while waiting for the
            // result does not alter which URL is checked.
            currentUrl = webView.getUrl();
        }
        String url = currentUrl;
        final JsRequestHandler jsRequestHandler = new JsRequestHandler(activity, webView, schemeUri);
        //是否存在监听
        boolean hasHandlerCode = jsRequestHandler.hasHandlerCode();
        if (hasHandlerCode) {
            jsRequestHandler.requestModel(jsRequestHandler.new ModelCallback<Model>(Model.class) {

                @Override
                protected void onResult(String result) {//通过监听方式获取参数
                    String jsData = null;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // When parsing fails jsData stays null and dealJsWithAction ignores it; a
                        // missing data key gives an empty string, which is also ignored.
                        jsData = jsonObject.optString("data");
                    } catch (Exception e) {
                        AccountSdkLog.debug(e.getMessage());
                    }
                    dealJsWithAction(activity, jsData, url);
                }

                @Override
                public void onModel(final Model model) {
                }
            });
        } else {
            //通过非监听方式获取参数
            String jsData;
            jsData = getParam(schemeUri, "data");
            dealJsWithAction(activity, jsData, url);
        }
        return true;
    }


    @Override
    public void onFinish(Uri schemeUri) {

    }

    public static class Model implements UnProguard {

    }

}
