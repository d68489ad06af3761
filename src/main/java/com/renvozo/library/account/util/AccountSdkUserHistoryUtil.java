package com.renvozo.library.account.util;

import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkUserExBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;

/**
 * Keeps the newest login-history entry in step with profile changes.
 */
public class AccountSdkUserHistoryUtil {

    /**
     * Copies a non-empty screen name and avatar into the newest history entry; nothing happens when
     * there is no history.
     */
    public static void updateHistory(AccountSdkUserExBean userExBean) {
        AccountSdkUserHistoryBean latest = UserInfoCache.getLatestHistoryUser();
        if (userExBean == null || latest == null) {
            return;
        }
        if (!TextUtils.isEmpty(userExBean.getScreen_name())) {
            latest.setScreen_name(userExBean.getScreen_name());
        }
        if (!TextUtils.isEmpty(userExBean.getAvatar())) {
            latest.setAvatar(userExBean.getAvatar());
        }
        UserInfoCache.updateHistoryUser(latest);
    }
}
