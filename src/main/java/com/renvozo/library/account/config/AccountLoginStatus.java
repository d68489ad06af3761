package com.renvozo.library.account.config;

import com.renvozo.library.account.bean.AccountSdkConfigBean;

/**
 * What the account server's app config allows: carrier one-key sign-in per carrier and the login
 * history. Until a config arrives no carrier is supported and the history is on.
 */
public class AccountLoginStatus {
    private static volatile AccountSdkConfigBean.PlatformsInfo platforms;
    private static volatile boolean loginHistoryOpen = true;

    public static void saveConfig(AccountSdkConfigBean configBean) {
        if (configBean != null && configBean.getResponse() != null) {
            platforms = configBean.getResponse().getSupported_external_platforms();
        }
    }

    public static void setLoginHistoryOpen(boolean open) {
        loginHistoryOpen = open;
    }

    public static boolean isHistoryLoginEnabled() {
        return loginHistoryOpen;
    }

    public static boolean isCmccSupported() {
        AccountSdkConfigBean.PlatformsInfo info = platforms;
        return info != null && info.cmcc == AccountSdkConfigBean.PlatformsInfo.DEFAULT_SUPPORT_STATE;
    }

    public static boolean isCtccSupported() {
        AccountSdkConfigBean.PlatformsInfo info = platforms;
        return info != null && info.ctcc == AccountSdkConfigBean.PlatformsInfo.DEFAULT_SUPPORT_STATE;
    }

    public static boolean isCuccSupported() {
        AccountSdkConfigBean.PlatformsInfo info = platforms;
        return info != null && info.cucc == AccountSdkConfigBean.PlatformsInfo.DEFAULT_SUPPORT_STATE;
    }

    /**
     * One-key sign-in is offered when any carrier is supported.
     */
    public static boolean isQuickLoginEnabled() {
        return isCmccSupported() || isCtccSupported() || isCuccSupported();
    }

    /**
     * One-key phone binding uses the same carrier services as one-key sign-in.
     */
    public static boolean isQuickBindEnabled() {
        return isQuickLoginEnabled();
    }
}
