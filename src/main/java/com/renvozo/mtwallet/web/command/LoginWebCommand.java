/*
 * Answers the page's login request. When the user is signed in, the access token is posted back to
 * the page. When the user is signed out, the auto flag decides between posting a login event and
 * sending a reply with no token. Parameters are read from the command URL into Model.
 */
package com.renvozo.mtwallet.web.command;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.iap.core.event.WalletSDKEvent;
import com.renvozo.mtwallet.manager.AccessTokenKeeper;
import com.renvozo.mtwallet.web.jsbridge.CommonScriptFactory;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/*
 * 跳转登录 { "handler": "MobileCommon_handler_name", "auto" : 1}
 * auto: 是否自动登录。1：自动登录；非1，不自动登录。默认不自动登录
 * 设置 token 到 input
 * <input type="hidden" name="access_token" value="12312">
 */
public class LoginWebCommand extends JavascriptCommand {
    private boolean mAutoLogin = false;

    public LoginWebCommand(@NonNull Activity activity, @NonNull CommonWebView webView, @NonNull Uri commandUri) {
        super(activity, webView, commandUri);
    }

    @Override
    public void handleWork() {
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {

            @Override
            protected void onReceiveValue(Model value) {
                // Both branches post the token when the user is signed in; auto only changes what
                // happens when the user is signed out.
                mAutoLogin = value.isAutoLogin();
                if (mAutoLogin) {
                    if (AccessTokenKeeper.isUserLogin()) {
                        load(getJSPostTokenStr(AccessTokenKeeper.getAccess_token()));
                    } else {
                        // 未登录时通知打开登录页
                        EventBus.getDefault().post(new WalletSDKEvent(mActivity, 1281, 0, "loginweb"));
                    }
                } else {
                    // Without auto login, a signed-out user still gets a reply carrying only the
                    // handler. The auto branch sends nothing to the page and only posts the event.
                    if (AccessTokenKeeper.isUserLogin()) {
                        load(getJSPostTokenStr(AccessTokenKeeper.getAccess_token()));
                    } else {
                        load(getJsPostMessage(null));
                    }
                }

            }
        });
    }

    @Override
    public void handleEvent(@NonNull Object event) {
    }

    // input token: <input type="hidden" name="access_token" value="12312">
    private String getJSPostTokenStr(String token) {
        HashMap<String, String> hashMap = new HashMap<>();
        // The single quotes make the token a JavaScript string literal, since
        // createPostMessageScript inserts values verbatim: token abc gives access_token:'abc'.
        hashMap.put("access_token", "'" + token + "'");
        return getJsPostMessage(hashMap);
    }

    private void loadDispatchEventUpdate() {
        String jsScript = CommonScriptFactory.createUpdateDispatchScript();
        if (TextUtils.isEmpty(jsScript)) {
            return;
        }
        load(jsScript);
    }

    public static class Model implements UnProguard {

        private static final String KEY_AUTO_LOGIN = "1";
        public String auto;

        public boolean isAutoLogin() {
            // Only the exact string "1" turns on auto login; a missing, empty or other value,
            // including "true", leaves it off.
            return KEY_AUTO_LOGIN.equals(auto);
        }

    }
}
