/*
 * Holds the SDK's process-wide settings and resolves its client credentials and API host.
 * AccountSdk owns the instance. applyInitInfo stores InitInfo and pushes log and device settings
 * out synchronously. initDataInBackground2 then runs on a worker thread to save the host's history
 * token and the list of known client ids. Most getters read through InitInfo and return false or
 * null until it is set. Listener fields and loginType are set separately and survive a later init.
 */
package com.renvozo.library.account.open;

import com.renvozo.library.account.open.MTAccount.HistoryTokenMessage;
import com.renvozo.library.account.open.MTAccount.DeviceMessage;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.operator.OperatorAgreementHelper;
import com.renvozo.library.account.request.RequestUtils;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.DeviceUtils;
import com.renvozo.library.account.util.SecretEncryptUtil;
import com.renvozo.library.account.util.TokenStore;
import com.renvozo.library.account.util.ViewStyle;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebView;

import java.util.ArrayList;

class SdkState {
    private boolean sessionValid;
    private boolean loggedIn;
    private boolean submitted;


    private boolean autoRefresh = true;
    /**
     * Host selector for getLoginUrl: 1 and 2 pick their own host pair, and any other value picks
     * the default pair.
     */
    private int loginType = 0;
    private WebAuthListener webAuthListener;
    @Nullable
    private InitInfo initInfo;
    private ViewListener viewListener;
    private LifecycleListener lifecycleListener;
    /**
     * Client ids known to TokenStore. initDataInBackground2 replaces it from storage, and it may
     * be null, which addClientId handles.
     */
    private ArrayList<String> cachedTokens;
    /**
     * Lazy fallbacks computed from manifest meta-data; they are used only when InitInfo has no
     * non-empty value.
     */
    private String cachedClientId;
    private String cachedClientSecret;

    void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    // 添加Client Id并保存
    private void addClientId(String clientId) {
        // Empty ids are ignored. The whole list is saved only when a new id is appended, so
        // repeating a known id writes nothing.
        if (!TextUtils.isEmpty(clientId)) {
            if (cachedTokens == null) {
                cachedTokens = new ArrayList<>();
            }
            if (!cachedTokens.contains(clientId)) {
                cachedTokens.add(clientId);
                TokenStore.saveAllClients(cachedTokens);
            }

        }
    }

    /**
     * Same lookup as the public token getters, but for any client id; returns an empty string when
     * no access token is stored.
     */
    String getAccessTokenFor(String clientId) {

        AccountSdkLoginConnectBean loginConnectBean = TokenStore.loadAccount(clientId);
        String targetStr = "";
        if (TokenStore.hasAccessToken(loginConnectBean)) {
            targetStr = loginConnectBean.getAccess_token();
        }
        return targetStr;
    }

    @WorkerThread
    void initDataInBackground2() {
        // Does nothing before applyInitInfo; AccountSdk.init sets InitInfo on the caller's thread
        // before it schedules this call.
        if (initInfo != null) {
            //保存clientId+token 信息
            HistoryTokenMessage historyTokenMessage = initInfo.getHistoryToken();
            if (historyTokenMessage != null) {
                // Copies the host app's token fields into a new bean and stores it under the
                // current client id.
                AccountSdkLoginConnectBean accountSdkLoginConnectBean = new AccountSdkLoginConnectBean();
                accountSdkLoginConnectBean.setAccess_token(historyTokenMessage.getAccess_token());
                accountSdkLoginConnectBean.setRefresh_time(historyTokenMessage.getRefresh_time());
                accountSdkLoginConnectBean.setRefresh_token(historyTokenMessage.getRefresh_token());
                accountSdkLoginConnectBean.setRefresh_expires_at(historyTokenMessage.getRefresh_expires_at());
                accountSdkLoginConnectBean.setExpires_at(historyTokenMessage.getExpires_at());
                TokenStore.updateAccessToken(accountSdkLoginConnectBean, getClientId());

            }
            // 初始化Client Id列表
            cachedTokens = TokenStore.getAllClients();
            // Runs after the stored list is loaded into cachedTokens, so the duplicate check
            // compares against persisted ids.
            addClientId(getClientId());

            // Skips building the message when logging is off.
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.info("initDataInBackground()->  host clientId:" + getClientId());
            }
            OperatorAgreementHelper.setAgreementBean(initInfo.getAgreement());
        }
    }

    void applyInitInfo(@NonNull InitInfo initInfo) {
        // Stored first so the getters see the new settings. Device fields are copied only when a
        // DeviceMessage was given; otherwise earlier DeviceUtils values stay.
        this.initInfo = initInfo;
        AccountSdkLog.setDebug(initInfo.isDebug());
        CommonWebView.setWriteLog(initInfo.isWriteLog());
        //初始化手机数据
        DeviceMessage deviceMessage = initInfo.getDeviceMessage();
        if (deviceMessage != null) {
            DeviceUtils.deviceId = deviceMessage.getDeviceId();
            DeviceUtils.simSerialNumber = deviceMessage.getSimId();
            DeviceUtils.androidId = deviceMessage.getAndroidId();
            DeviceUtils.deviceModel = deviceMessage.getClientModel();
            DeviceUtils.networkTypeName = deviceMessage.getClientNetwork();
            DeviceUtils.simOperatorName = deviceMessage.getClientOperator();
            DeviceUtils.osVersion = deviceMessage.getClientOs();
            DeviceUtils.macAddress = deviceMessage.getMac();
            DeviceUtils.appChannel = deviceMessage.getGid();
        }

    }

    void setWebAuthListener(WebAuthListener webAuthListener) {
        this.webAuthListener = webAuthListener;
    }

    void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    void setLifecycleListener(LifecycleListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    void setCredentials(String clientId, String clientSecret) {
        // Before init there is no InitInfo, so the pair is dropped rather than kept for later.
        if (initInfo != null) {
            initInfo.setClientCredentials(clientId, clientSecret);
        }
    }

    void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    String getClientId() {
        return resolveClientId();
    }

    String getClientSecret() {
        return resolveClientSecret();
    }

    /**
     * A non-empty id in InitInfo wins. Otherwise the ACCOUNT_CLIENT_ID meta-data, passed through
     * SecretEncryptUtil.encrypt with false, is computed when first needed and reused.
     */
    String resolveClientId() {
        String clientId = "";
        if (initInfo != null && !TextUtils.isEmpty(initInfo.getClientId())) {
            clientId = initInfo.getClientId();
        } else {
            // Caches on null only, so an empty result is kept and not computed again.
            if (cachedClientId == null) {
                cachedClientId = SecretEncryptUtil.encrypt(DeviceUtils.getMetaData(BaseApplication
                        .getApplication(), "ACCOUNT_CLIENT_ID"), false);
            }
            clientId = cachedClientId;

        }
        return clientId;
    }

    String resolveClientSecret() {
        String clientSecret = "";

        if (initInfo != null && !TextUtils.isEmpty(initInfo.getClientSecret())) {
            clientSecret = initInfo.getClientSecret();
        } else {
            // Unlike the id, the secret is computed again while the cached value is empty.
            if (TextUtils.isEmpty(cachedClientSecret)) {
                cachedClientSecret = SecretEncryptUtil.encrypt(
                        DeviceUtils.getMetaData(BaseApplication
                                .getApplication(), "ACCOUNT_CLIENT_SECRET"), false);
            }
            clientSecret = cachedClientSecret;
        }


        return clientSecret;
    }

    String getSdkVersion() {

        return "3.1.2";
    }

    @Nullable
    String getAppName() {
        return initInfo == null ? null : initInfo.getAppName();
    }

    String getLoginUrl() {
        // The login flag picks one host of each pair and loginType picks the pair. loginType 1
        // with the flag false gives preApiHost, loginType 2 with the flag true gives
        // betaDashApiHost, and any other value keeps apiHost or gApiHost.
        String loginUrl = isLoggedIn() ? RequestUtils.gApiHost : RequestUtils.apiHost;
        switch (getLoginType()) {
            case 1:
                loginUrl = isLoggedIn() ? RequestUtils.gPreApiHost : RequestUtils.preApiHost;
                break;
            case 2:
                loginUrl = isLoggedIn() ? RequestUtils.betaDashApiHost : RequestUtils.betaApiHost;
                break;
            default:
                break;
        }
        return loginUrl;
    }

    boolean isAutoRefresh() {
        return this.autoRefresh;
    }

    boolean isLoggedIn() {
        return loggedIn;
    }

    boolean isSessionValid() {
        return sessionValid;
    }

    boolean isRememberEnabled() {
        return initInfo == null ? false : initInfo.isRemembered();
    }

    boolean isSubmitted() {
        return submitted;
    }

    int getLoginType() {
        return loginType;
    }

    boolean isOverseas() {
        return initInfo == null ? false : initInfo.isOverseas();
    }


    // 芝麻认证开关
    boolean isZhimaEnabled() {
        return initInfo == null ? false : initInfo.isSkipAgreement();
    }

    // 微众认证开关
    boolean isWebankEnabled() {
        return initInfo == null ? false : initInfo.isOverseas();
    }

    @Nullable
    ConfirmListener getLoginListener() {
        return initInfo == null ? null : initInfo.getLoginListener();
    }

    AccountSdkPlatform[] getPlatforms() {
        return initInfo == null ? null : initInfo.getPlatforms();
    }

    @Nullable
    ViewStyle getAccountConfig() {
        return initInfo == null ? null : initInfo.getAccountConfig();
    }

    public WebAuthListener getWebAuthListener() {
        return webAuthListener;
    }

    ViewListener getViewListener() {
        return viewListener;
    }

    LifecycleListener getLifecycleListener() {
        return lifecycleListener;
    }


}
