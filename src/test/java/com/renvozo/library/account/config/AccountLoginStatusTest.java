package com.renvozo.library.account.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvozo.library.account.bean.AccountSdkConfigBean;
import com.renvozo.library.account.util.GsonUtils;

import org.junit.Test;

public class AccountLoginStatusTest {

    @Test
    public void carrierSignInFollowsTheAppConfig() {
        AccountLoginStatus.saveConfig(GsonUtils.fromJson("{\"meta\":{\"code\":0},\"response\":{"
                + "\"supported_external_platforms\":{\"ctcc\":1,\"cmcc\":0}}}", AccountSdkConfigBean.class));
        assertTrue(AccountLoginStatus.isCtccSupported());
        assertFalse(AccountLoginStatus.isCmccSupported());
        assertTrue(AccountLoginStatus.isQuickLoginEnabled());
        assertTrue(AccountLoginStatus.isQuickBindEnabled());

        AccountLoginStatus.saveConfig(GsonUtils.fromJson("{\"meta\":{\"code\":0},\"response\":{"
                + "\"supported_external_platforms\":{}}}", AccountSdkConfigBean.class));
        assertFalse(AccountLoginStatus.isQuickLoginEnabled());
    }
}
