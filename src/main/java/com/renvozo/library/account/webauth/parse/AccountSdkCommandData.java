/*
 * Maps a scheme name found in web content to the processor that handles it. setScheme finds the
 * constant whose scheme matches without regard to case. getSchemeProcessor then builds that
 * constant's processor by reflection on first use and caches it on the constant.
 */
package com.renvozo.library.account.webauth.parse;

import android.support.annotation.Nullable;

public enum AccountSdkCommandData {
    WEB_LOGIN_CONNECT("accountLoginConnect", LoginConnectSchemeProcessor.class),
    WEB_OPEN_LOGIN("accountWebOpenAppLogin", OpenLoginSchemeProcessor.class);

    private String mScheme;
    private Class<? extends  SchemeProcessor> mSchemeProcessorCls;
    /**
     * Cached on the enum constant, so one processor instance is shared by every caller for the
     * life of the process.
     */
    private SchemeProcessor mSchemeProcessor;

    AccountSdkCommandData(String scheme, Class<? extends SchemeProcessor> schemeProcessorCls) {
        mScheme = scheme;
        mSchemeProcessorCls = schemeProcessorCls;
    }

    /**
     * Lower-cases both sides before comparing, so "ACCOUNTLOGINCONNECT" matches WEB_LOGIN_CONNECT;
     * returns null when no constant matches, and scheme must be non-null because it is
     * lower-cased.
     */
    public static AccountSdkCommandData setScheme(String scheme) {
        AccountSdkCommandData[] accountSdkCommandDatas = AccountSdkCommandData.values();
        for (AccountSdkCommandData commandData : accountSdkCommandDatas) {
            if (commandData.mScheme.toLowerCase().equals(scheme.toLowerCase())) {
                return commandData;
            }
        }
        return null;
    }

    @Nullable
    public SchemeProcessor getSchemeProcessor() {
        if (mSchemeProcessor != null) {
            return mSchemeProcessor;
        }
        if (mSchemeProcessorCls != null) {
            try {
                // Requires an accessible no-argument constructor; if creation throws, the trace is
                // printed, null is returned and the cache stays empty, so the next call tries
                // again.
                mSchemeProcessor = mSchemeProcessorCls.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mSchemeProcessor;
    }
}
