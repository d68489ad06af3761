/*
 * Wraps the account SDK for the rest of the module. Login state, token and client id are read
 * straight from AccountSdk, while profile data comes from the locally stored user bean and is
 * copied into one shared AccountUser. A volatile flag marks whether the stored bean can be reused,
 * and updateCachedUser and logout clear it so the next read reloads from UserSessionHelper.
 * Profile changes flow the other way through updateCachedUser, which also pushes them to the SDK
 * with place names added.
 */
package com.renvozo.makeupaccount.util;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkUserExBean;
import com.renvozo.library.account.open.MTAccount.UserMessage;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.util.UserSessionHelper;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.bean.AccountUser;
import com.renvozo.makeupcore.config.ChannelInfo;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.modular.bridge.UserCenterBridge;
import com.renvozo.makeupcore.util.ChecksumUtil;

/**
 * 账号相关方法集合
 */
public class AccountUtils {

    /**
     * When this is false, getAccountBean reloads the stored bean on its next call.
     */
    private static volatile boolean hasCachedBean;
    private static AccountSdkUserExBean userExBean;
    /**
     * updateCachedUser and getAccountUser both reuse this one instance. Callers of getAccountUser
     * receive this same object, so later calls overwrite what they hold.
     */
    private static AccountUser cachedUser = new AccountUser();

    /**
     * 更新统计用户ID
     */
    public static void updateAnalyticsUser() {
        if (!TextUtils.isEmpty(getAccessToken())) {
        }
        // The uid string is turned into a number for push registration, while analytics gets the
        // string itself.
        String uid = getUid();
        long userId = ChecksumUtil.toLong(uid);

        AppModuleBridge.registerPush(BaseApplication.getApplication(), userId);
        Teemo.setUid(uid);
    }

    public static void launchAccountSdk(Activity activity) {
        // 空判断
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Any region other than CN, compared case-insensitively, is passed to the SDK as true.
        boolean isInForeignLanguageEnv = false;
        final String region = ChannelInfo.getRegion();
        if ("CN".equalsIgnoreCase(region)) {
            isInForeignLanguageEnv = false;
        } else {
            isInForeignLanguageEnv = true;
        }
        AccountSdk.setSubmitted(isInForeignLanguageEnv);
        AccountSdk.initFromActivity(activity);
    }

    /**
     * 更新已登录用户的缓存信息
     */
    public static synchronized void updateCachedUser(final AccountUser accountUser) {
        // 空判断
        if (accountUser.getId() == 0) {
            return;
        }

        // Marks the stored bean for reload on the next getAccountBean call.
        hasCachedBean = false;
        cachedUser.setId(accountUser.getId());
        cachedUser.setAvatar(accountUser.getAvatar());
        cachedUser.setName(accountUser.getName());
        cachedUser.setBirthday(accountUser.getBirthday());
        cachedUser.setCountry_id(accountUser.getCountry_id());
        cachedUser.setProvince_id(accountUser.getProvince_id());
        cachedUser.setCity_id(accountUser.getCity_id());
        cachedUser.setPhone(accountUser.getPhone());
        cachedUser.setGender(accountUser.getGender());

        // Sends the new values on to the SDK while still holding the class lock.
        pushUserInfo(accountUser);
    }

    @Nullable
    public static String getUid() {
        return AccountSdk.getIdEx();
    }

    /**
     * 向账号SDK同步用户信息
     */
    private static void pushUserInfo(@NonNull AccountUser accountUser) {
        UserMessage userMessage = new UserMessage();
        userMessage.setUid(String.valueOf(accountUser.getId()));

        if(!TextUtils.isEmpty(accountUser.getName())){
            userMessage.setScreen_name(accountUser.getName());
        }

        if(!TextUtils.isEmpty(accountUser.getAvatar())) {
            userMessage.setAvatar(accountUser.getAvatar());
        }

        if(accountUser.getGender()!=null && accountUser.getGender() > 0){
            // Gender 1 becomes "m" and any other positive value becomes "f"; null or 0 is not
            // sent. getAccountUser maps the other way, turning "m" into 1 and anything else into
            // 2.
            userMessage.setGender(accountUser.getGender() == 1 ? "m" : "f");
        }

        if(!TextUtils.isEmpty(accountUser.getBirthday())) {
            // The SDK side uses dashes where the update request uses slashes.
            userMessage.setBirthday(accountUser.getBirthday().replaceAll("/", "-"));
        }
        PlaceHelper.fillPlaceInfo(accountUser,userMessage);

        AccountSdk.updateUserMessage(userMessage);
    }

    public static long getUidAsLong() {
        return ChecksumUtil.toLong(getUid());
    }


    /**
     * @return 返回uid, 如果没有则返回 ""
     */
    @Nullable
    public static String getOldAccountUid() {
        // Returns "" only when there is no stored bean; otherwise it returns whatever the bean
        // holds.
        AccountSdkUserExBean accountBean = getAccountBean();
        String oldAccountUid = "";
        if (accountBean != null) {
            oldAccountUid = accountBean.getOld_account_uid();
        }
        return oldAccountUid;
    }

    /**
     * 是否已经登录
     *
     * @return true 表示已登陆, 否则 false
     */
    public static boolean isLoggedIn() {
        return AccountSdk.isLoggedIn();
    }

    /**
     * 获取AccessToken
     *
     * @return 返回 AccessToken
     */
    public static String getAccessToken() {
        return AccountSdk.getAccessToken();
    }

    /**
     * 获取client id
     *
     * @return 返回 client id
     */
    public static String getClientId() {
        return AccountSdk.getClientIdForHost();
    }

    /**
     * 用户登出
     */
    public static void logout() {
        AccountSdk.clearLoginData();
        // The wallet keeps the account's token: it now gets the cleared one.
        UserCenterBridge.initWallet();
        // Forces the next profile read to reload the stored bean.
        hasCachedBean = false;
    }

    /**
     * 获取用户信息，未登录则返回null
     *
     * @return AccountUser对象，可能null
     */
    @Nullable
    public static synchronized AccountUser getAccountUser() {
        final AccountSdkUserExBean acctounBean = getAccountBean();
        // A bean without an id counts as logged out and yields null, leaving cachedUser unchanged.
        if (acctounBean != null && !TextUtils.isEmpty(acctounBean.getId())) {
            cachedUser.setId(ChecksumUtil.toLong(acctounBean.getId()));
            cachedUser.setAvatar(acctounBean.getAvatar());
            cachedUser.setName(acctounBean.getScreen_name());
            cachedUser.setBirthday(acctounBean.getBirthday());
            cachedUser.setCountry_id(ChecksumUtil.toInt(acctounBean.getCountry()));
            cachedUser.setProvince_id(ChecksumUtil.toInt(acctounBean.getProvince()));
            cachedUser.setCity_id(ChecksumUtil.toInt(acctounBean.getCity()));
            cachedUser.setPhone(acctounBean.getPhone());
            // Any gender string other than "m", including null, becomes 2.
            cachedUser.setGender("m".equals(acctounBean.getGender()) ? 1 : 2);
            return cachedUser;
        }
        return null;
    }

    @Nullable
    private static AccountSdkUserExBean getAccountBean() {
        // Reloads when nothing is held or the flag was cleared. A failed load keeps the earlier
        // bean, and any non-null result marks the cache valid. A null result leaves the flag
        // false, so the next call tries again.
        if (userExBean == null || !hasCachedBean) {
            try {
                userExBean = UserSessionHelper.getLocalUserExBean();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (userExBean != null) {
                hasCachedBean = true;
            }
        }
        return userExBean;
    }
}
