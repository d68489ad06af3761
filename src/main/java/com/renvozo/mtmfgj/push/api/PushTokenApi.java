/*
 * Registers and refreshes this device's push token with the push server. Each method builds form
 * parameters, adds a channel id when the push SDK reports one, adds device info, and POSTs to a
 * test or production endpoint chosen by AppConfig.isTestEnvironment().
 */
package com.renvozo.mtmfgj.push.api;

import android.text.TextUtils;

import com.renvozo.makeupcore.bean.CommonBean;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.modular.bridge.AccountBridge;
import com.renvozo.makeupcore.net.BaseApiRequest;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.net.UrlParams;
import com.renvozo.makeupcore.util.LocaleUtil;
import com.renvozo.makeupcore.util.RequestParams;
import com.renvozo.library.util.app.AppVersionUtil;
import com.renvozo.mtmfgj.app.MakeupApplication;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;

public class PushTokenApi extends BaseApiRequest {


    /**
     * Always sends the uid from AccountBridge, together with a fixed softid of 2, the token, and
     * the current language.
     */
    public void bind(String token, DialogRequestCallback<CommonBean> commonBeanDialogRequestCallback) {
        UrlParams params = new UrlParams();
        params.put("uid", AccountBridge.getUid());
        params.put("softid", 2);
        params.put("token", token);
        PushChannel pushChannel = MeituPush.getPushChannel(MakeupApplication.getInstance());
        // The "cid" parameter is sent only when the push SDK returns a channel for the application
        // context.
        if (pushChannel != null) {
            params.put("cid", pushChannel.getPushChannelId());
        }
        params.put("lang", LocaleUtil.getLanguage());
        RequestParams.addDeviceInfo(params);

        String serviceUrl = AppConfig.isTestEnvironment() ?
                "https://api-test.example/index/bind"
                : "https://api.example/index/bind";
        requestWithoutFiles(serviceUrl, params, "POST", commonBeanDialogRequestCallback);

    }

    /**
     * 推送Token更新
     */
    public void upgradeToken(String oldToken, String token, String uid, DialogRequestCallback callback) {
        // Sends the old and new token along with the app version, so the server can replace the
        // earlier registration.
        UrlParams params = new UrlParams();
        params.put("softid", 2);
        params.put("old_token", oldToken);
        params.put("token", token);
        params.put("version", AppVersionUtil.getVersion());

        // Unlike bind, the uid comes from the caller and is omitted when it is null or empty.
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }

        PushChannel pushChannel = MeituPush.getPushChannel(MakeupApplication.getInstance());
        if (pushChannel != null) {
            params.put("cid", pushChannel.getPushChannelId());
        }

        // Only this request carries the istest flag; bind relies on the endpoint choice alone.
        if (AppConfig.isTestEnvironment()) {
            params.put("istest", 1);//1标识测试环境
        }

        RequestParams.addDeviceInfo(params);//获取设备信息

        // 推送Token更新
        String serviceUrl = AppConfig.isTestEnvironment() ? "https://api-test.example/index/token_upgrade"
                : "https://api.example/index/token_upgrade";
        requestWithoutFiles(serviceUrl, params, "POST", callback);
    }
}
