/*
 * Bundle of SDK settings that a Builder creates and AccountSdk.init hands to SdkState, which reads
 * each setting from it. The builder requires an app name and device data, and it can also set
 * accountConfig and platforms; build copies its fields into a new InitInfo. After that,
 * setClientCredentials is the only mutator. AccountSdk.setCredentials calls it to replace the pair
 * that SdkState otherwise takes from manifest meta-data.
 */
package com.renvozo.library.account.open;

import com.renvozo.library.account.open.MTAccount.HistoryTokenMessage;
import com.renvozo.library.account.open.MTAccount.DeviceMessage;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.ViewStyle;

public class InitInfo {

    /**
     * The array given to Builder.setPlatforms, kept by reference.
     */
    private AccountSdkPlatform[] platforms;
    private boolean debug;
    private boolean writeLog;
    private boolean overseas;
    /**
     * Fixed by the Builder constructor; SdkState.applyInitInfo copies its fields into DeviceUtils
     * statics.
     */
    private final DeviceMessage deviceMessage;
    /**
     * When present, SdkState stores this token under the client id during the background part of
     * init.
     */
    private HistoryTokenMessage historyToken;
    private String appName;
    /**
     * Handed to OperatorAgreementHelper during the background part of init.
     */
    private AccountSdkAgreementBean agreement;
    private ViewStyle accountConfig;
    private boolean skipAgreement;
    private boolean remembered;
    /**
     * May be null; AccountSdk.isLoginCheckPassed treats null as not passed.
     */
    private ConfirmListener loginListener;
    private AccountLanauageUtil.AccountLanuage language;
    /**
     * A null or empty clientId or clientSecret makes SdkState fall back to the ACCOUNT_CLIENT_ID
     * or ACCOUNT_CLIENT_SECRET manifest meta-data.
     */
    private String clientId;
    private String clientSecret;

    /**
     * Copies each Builder field once, so later builder calls do not change a built InitInfo; only
     * the platforms array stays shared.
     */
    private InitInfo(Builder builder) {
        this.deviceMessage = builder.deviceMessage;
        this.historyToken = builder.historyToken;
        this.agreement = builder.agreement;
        this.appName = builder.appName;

        this.debug = builder.debug;
        this.writeLog = builder.writeLog;
        this.accountConfig = builder.accountConfig;
        this.remembered = builder.remembered;
        this.overseas = builder.overseas;
        this.skipAgreement = builder.skipAgreement;

        this.language = builder.language;
        this.clientId = builder.clientId;
        this.clientSecret = builder.clientSecret;
        this.platforms = builder.platforms;
        this.loginListener = builder.loginListener;
    }

    /**
     * 获取登录开关回调
     *
     * @return 登录开关回调
     */
    public @Nullable
    ConfirmListener getLoginListener() {
        return loginListener;
    }

    /**
     * 设置clientId和clientSecret
     *
     * @param clientId     clientId
     * @param clientSecret clientSecret
     */
    public void setClientCredentials(String clientId, String clientSecret) {
        // Takes effect on the next SdkState client id or secret lookup, because SdkState reads
        // these fields on every call instead of caching them.
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public AccountSdkPlatform[] getPlatforms() {
        return platforms;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isWriteLog() {
        return writeLog;
    }

    public boolean isSkipAgreement() {
        return skipAgreement;
    }

    public boolean isOverseas() {
        return overseas;
    }

    public DeviceMessage getDeviceMessage() {
        return deviceMessage;
    }

    public HistoryTokenMessage getHistoryToken() {
        return historyToken;
    }

    public AccountSdkAgreementBean getAgreement() {
        return agreement;
    }

    public String getAppName() {
        return appName;
    }

    public ViewStyle getAccountConfig() {
        return accountConfig;
    }

    public boolean isRemembered() {
        return remembered;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public static class Builder {
        private final DeviceMessage deviceMessage;
        private HistoryTokenMessage historyToken;
        private AccountSdkAgreementBean agreement;
        private final String appName;

        private ViewStyle accountConfig;
        private boolean remembered;
        private AccountLanauageUtil.AccountLanuage language;
        private boolean debug;
        private boolean writeLog;
        private boolean overseas;
        private boolean skipAgreement;
        private AccountSdkPlatform[] platforms;
        @Nullable
        private ConfirmListener loginListener;
        private String clientId;
        private String clientSecret;

        /**
         * @param appName        开发者应用名
         * @param deviceMessage  手机信息
         */
        public Builder(@NonNull final String appName, @NonNull final DeviceMessage deviceMessage) {
            // NonNull is only an annotation; nothing here checks the arguments.
            this.appName = appName;
            this.deviceMessage = deviceMessage;
        }

        public Builder setAccountConfig(ViewStyle accountConfig) {
            this.accountConfig = accountConfig;
            return this;
        }

        /**
         * A call with no arguments stores an empty array, not null, so AccountSdk.getPlatformList
         * then returns an empty list.
         */
        public Builder setPlatforms(AccountSdkPlatform... platforms) {
            this.platforms = platforms;
            return this;
        }

        /**
         * Each call creates a separate InitInfo from the builder's current values.
         */
        public InitInfo build() {
            return new InitInfo(this);
        }
    }
}
