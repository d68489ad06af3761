/*
 * Routes a JavaScript bridge request for third-party sign-in to the ActionCallback registered on
 * JsFunctionBase, and builds the data and URLs that return the authorization result to the page.
 * handleRequest takes type and action from the Model delivered by JsRequestHandler or from the
 * scheme URI, and handleThirdPartyLogin picks the provider callback. After authorization,
 * buildAuthParams formats tokens as a query string for login (action 0) or as JSON fields
 * otherwise. buildLoginCallbackUrl then wraps that text in a dispatch script or a login_callback
 * URL.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 * 第三方登录授权
 */
public class AccountSdkJsFunLoginAuth extends JsFunctionBase {

    //接口发给H5的监听码

    private static String handler;

    @Override
    public void onPrepare(final Uri schemeUri) {
    }

    @Override
    public boolean handleRequest(final Uri schemeUri, final Activity activity, final CommonWebView webView) {

        final JsRequestHandler jsRequestHandler = new JsRequestHandler(activity, webView, schemeUri);
        //是否存在监听
        boolean hasHandlerCode = jsRequestHandler.hasHandlerCode();
        //监听码
        handler = getParam(schemeUri, "handler");

        if (hasHandlerCode) {
            //通过监听方式获取参数
            jsRequestHandler.requestModel(jsRequestHandler.new ModelCallback<Model>(Model.class) {
                @Override
                public void onModel(final Model model) {
                    if (model != null) {
                        handleThirdPartyLogin(model.type, model.action, activity, webView);
                    }
                }
            });
        } else {
            //通过非监听方式获取参数

            String type = getParam(schemeUri, "type");
            String action = getParam(schemeUri, "action");

            handleThirdPartyLogin(type, action, activity, webView);
        }
        return true;
    }

    private void handleThirdPartyLogin(String type, String action, Activity activity, CommonWebView webView) {
        // Returning on an empty or null type matters because a switch on a null String throws
        // NullPointerException.
        if (TextUtils.isEmpty(type)) {
            return;
        }

        // Action defaults to 0: text such as "2" gives 2, while "abc" or an empty value stays 0.
        int actionValue = 0;
        if (!TextUtils.isEmpty(action)) {
            try {
                actionValue = Integer.valueOf(action);
            } catch (NumberFormatException e) {
                //ignore
            }
        }

        AccountSdkLog.print("loginAction:" + actionValue);

        // Fetched once; when no callback is registered every branch does nothing.
        JsFunctionBase.ActionCallback actionCallback = getActionCallback();

        // Only the five listed provider names act; any other type, including a different letter
        // case, falls through silently.
        switch (type) {
            case "weibo":

                if (actionCallback != null) {
                    actionCallback.onWeiboAuth(actionValue);
                }

                break;
            case "wechat":

                if (actionCallback != null) {
                    actionCallback.onWechatAuth(actionValue);
                }

                break;
            case "qq":

                if (actionCallback != null) {
                    actionCallback.onQqAuth(actionValue);
                }
                break;

            case "facebook":
                if (actionCallback != null) {
                    actionCallback.onFacebookAuth(actionValue);
                }
                break;

            case "google":
                if (actionCallback != null) {
                    actionCallback.onGoogleAuth(actionValue);
                }
                break;
        }
    }

    public static String buildAuthParams(int action, String external_token, String refresh_token, String expires_in, String platform) {
        // Example: action 0 with tokens a and b, expiry 3600 and platform qq gives
        // external_token=a&refresh_token=b&expires_in=3600&platform=qq.
        if (action == 0) {//登录

            return buildAuthQuery(external_token, refresh_token, expires_in, platform);
        } else {
            return buildAuthFields(action, external_token, refresh_token, expires_in, platform);
        }
    }

    //处理构造第三方登录后返回的参数（note ： action = 0 时为登录）
    public static String buildAuthFields(int action, String external_token, String refresh_token, String expires_in, String platform) {
        // Produces object members without surrounding braces, which buildCallbackScript supplies.
        // Null values become empty strings, so action 1 with platform qq and only external token t
        // gives "action":1,"platform":"qq", "external_token":
        // "t","expires_in":"","refresh_token":"".
        return "\"action\":" + action +
                ",\"platform\":\"" + nullToEmpty(platform) +
                "\", \"external_token\": \"" + nullToEmpty(external_token) +
                "\",\"expires_in\":\"" + nullToEmpty(expires_in) +
                "\",\"refresh_token\":\"" + nullToEmpty(refresh_token) + "\"";
    }

    private static String nullToEmpty(String external_token) {

        return external_token == null ? "" : external_token;
    }

    public static String buildAuthQuery(String external_token, String refresh_token, String expires_in, String platform) {
        // Plain string concatenation is used, so a null argument appears as the text null.
        return "external_token=" + external_token + "&" +
                "refresh_token=" + refresh_token + "&" +
                "expires_in=" + expires_in + "&" +
                "platform=" + platform;
    }

    public static String buildLoginCallbackUrl(String data, int useCallback, String overWriteUrl, Context context) {

        String url = "";
        if (TextUtils.isEmpty(data)) {
            // Empty data is replaced by a quoted empty string so the built script or URL still has
            // a value in that place.
            data = " '' ";
        }

        // A non-zero useCallback produces a dispatch script. Otherwise a URL is built from the
        // local base URL, else from overWriteUrl, else the result stays an empty string.
        if (useCallback != 0) {
            url = buildCallbackScript(data);

        } else {
            if (!TextUtils.isEmpty(AccountSdkWebViewActivity.getLocalBaseUrl())) {
                url = AccountSdkWebViewActivity.getLocalBaseUrl() + "#/login_callback?" + data;
            } else {
                if (!TextUtils.isEmpty(overWriteUrl)) {
                    url = overWriteUrl + "#/login_callback?" + data;
                }
            }
        }

        return url;
    }

    //构造派发第三方登录回调事件的脚本
    private static String buildCallbackScript(String data) {
        // Wraps data in braces, so it fits the field list from buildAuthFields rather than the
        // query form.
        String url = "javascript:WebviewJsBridge.dispatchEvent('_account_third_party_callback_dispatch_', {" + data + "});";
        return url;

    }

    @Override
    public void onFinish(final Uri schemeUri) {

    }


    public static class Model implements UnProguard {
        public String type;
        public String action;
    }

}
