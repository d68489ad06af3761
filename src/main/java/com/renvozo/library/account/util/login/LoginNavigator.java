/*
 * Chooses which login activity to open from the cached most recent user, the phone number the
 * carrier reports, the SDK's configured platform list and a caller-supplied scene. Each entry
 * point reads UserInfoCache.getLatestHistoryUser into the shared static historyUser.
 * launchFallbackLogin later reads that field for the cached email, so the value must be assigned
 * before that helper runs. The recurring rule is that the one-tap activity opens when the device
 * is not overseas and the masked carrier number matches the wanted phone. Otherwise the flow falls
 * back to SMS, email or platform login.
 */
package com.renvozo.library.account.util.login;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.library.account.activity.login.AccountSdkLoginActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginHistoryActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity;
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenEmailActivity;
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenSmsActivity;
import com.renvozo.library.account.activity.screen.AccountSdkPlatformLoginActivity;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.open.LoginSceneInfo;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.DeviceUtils;
import com.renvozo.library.account.util.GsonUtils;
import com.renvozo.library.account.util.UserInfoCache;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 根据业务逻辑决定跳转到哪个登录页面
 */
public class LoginNavigator {

    /**
     * Latest cached user, shared across calls. Each entry point overwrites it and
     * launchFallbackLogin reads it, so it reflects whichever method assigned it last.
     */
    public static AccountSdkUserHistoryBean historyUser = null;

    /**
     * 开始登录流程
     */
    public static void startLogin(Context context) {
        // Refreshed here so launchFallbackLogin below sees this user's email. The email is also
        // published to LoginDialogHelper.email.
        historyUser = UserInfoCache.getLatestHistoryUser();
        if (historyUser != null) {
            String userInfo = GsonUtils.toJson(historyUser);
            String phone = historyUser.getPhone();
            LoginDialogHelper.email = historyUser.getEmail();
            String platform = historyUser.getPlatform();
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.info("fullScreenLogin -> mHistoryUsers: " + userInfo);
            }
            AccountSdkPhoneExtra accountSdkPhoneExtra = null;
            // A phone extra is built only when a cached phone exists. Otherwise null is passed on,
            // and the fallback relies on the carrier number or the cached email.
            if (!TextUtils.isEmpty(phone)) {
                accountSdkPhoneExtra = new AccountSdkPhoneExtra(historyUser.getPhone_cc(), phone);
            }
            //判断平台是否绑定
            if (!TextUtils.isEmpty(userInfo) && isPlatformUnbound(platform)) {
                //可以展示历史列表页
                AccountSdkLoginHistoryActivity.start(context, accountSdkPhoneExtra);
            } else {
                // Taken whenever isPlatformUnbound returns false, which includes users whose
                // platform is empty or not third-party. The history list page above opens only for
                // a listed third-party platform that is not in the configured list.
                launchFallbackLogin(context, accountSdkPhoneExtra);
            }
        } else {
            // With no cached user, historyUser is null here, so the fallback has no cached email
            // to offer.
            launchFallbackLogin(context, null);
        }
    }

    /**
     * 启动带history参数的登录界面 AccountSdkLoginScreenActivity
     */
    public static void launchLoginScreen(Context context, int requestCode, @Nullable LoginSceneInfo loginSceneInfo) {
        // A null scene info opens nothing.
        if (loginSceneInfo != null) {
            AccountSdkPhoneExtra accountSdkPhoneExtra;
            switch (loginSceneInfo.getLoginScene()) {
                case PHONE:
                    // For the PHONE scene a caller-supplied number takes priority. The one-tap
                    // screen opens only when the carrier's masked number matches it; otherwise the
                    // SMS screen opens with that number pre-filled.
                    accountSdkPhoneExtra = loginSceneInfo.getPhoneExtra();
                    if (accountSdkPhoneExtra != null && !TextUtils.isEmpty(accountSdkPhoneExtra.getPhoneNumber())) {
                        if (QuickLoginUtil.isMaskedPhoneMatch(context, accountSdkPhoneExtra.getPhoneNumber())) {
                            AccountSdkLoginScreenActivity.start(context, accountSdkPhoneExtra);
                        } else {
                            AccountSdkLoginScreenSmsActivity.start(context, requestCode, accountSdkPhoneExtra);
                        }
                    } else {
                        // 使用缓存的手机号，弹出一键登录界面
                        historyUser = UserInfoCache.getLatestHistoryUser();
                        if (historyUser != null) {
                            String phone = historyUser.getPhone();
                            // The extra is built before the empty check but is passed on only when
                            // the cached phone is non-empty. With no phone either supplied or
                            // cached, the SMS screen opens with null.
                            accountSdkPhoneExtra = new AccountSdkPhoneExtra(historyUser.getPhone_cc(), phone);
                            if (!TextUtils.isEmpty(phone)) {
                                if (QuickLoginUtil.isMaskedPhoneMatch(context, phone)) {
                                    AccountSdkLoginScreenActivity.start(context, accountSdkPhoneExtra);
                                } else {
                                    AccountSdkLoginScreenSmsActivity.start(context, requestCode, accountSdkPhoneExtra);
                                }
                            } else {
                                // 没有任何缓存的手机号，赋原默认值，弹出短信登录界面
                                AccountSdkLoginScreenSmsActivity.start(context, requestCode, null);
                            }
                        } else {
                            AccountSdkLoginScreenSmsActivity.start(context, requestCode, null);
                        }
                    }

                    break;
                default:
                    // 使用缓存的手机号、邮箱登录
                    historyUser = UserInfoCache.getLatestHistoryUser();
                    // Any other scene ignores the scene's own data and works from the cached user.
                    // With no cached user, the platform login screen opens without a phone.
                    if (historyUser == null) {
                        AccountSdkPlatformLoginActivity.start(context, null);
                        return;
                    }
                    String userInfo = GsonUtils.toJson(historyUser);
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.debug("halfScreenLogin -> mHistoryUsers: " + userInfo);
                    }
                    String phone = historyUser.getPhone();
                    String email = historyUser.getEmail();
                    String platform = historyUser.getPlatform();
                    accountSdkPhoneExtra = new AccountSdkPhoneExtra(historyUser.getPhone_cc(), phone);

                    // 判断平台是否绑定
                    if (isPlatformUnbound(platform)) {
                        // An unbound third-party platform takes priority over a cached phone or
                        // email and sends the user to platform login.
                        AccountSdkPlatformLoginActivity.start(context, accountSdkPhoneExtra);
                    } else if (!TextUtils.isEmpty(phone)) {
                        // 如果手机号不为空
                        if (QuickLoginUtil.isMaskedPhoneMatch(context, phone)) {
                            AccountSdkLoginScreenActivity.start(context, accountSdkPhoneExtra);
                        } else {
                            AccountSdkLoginScreenSmsActivity.start(context, requestCode, accountSdkPhoneExtra);
                        }
                    } else {
                        // 如果手机号为空
                        if (TextUtils.isEmpty(email) && !AccountSdk.isWriteLogEnabled()) {
                            // With no phone, the platform screen opens only when there is no
                            // cached email and isWriteLogEnabled is false. Either a cached email
                            // or that flag being on opens the email screen instead.
                            AccountSdkPlatformLoginActivity.start(context, accountSdkPhoneExtra);
                        } else {
                            AccountSdkLoginScreenEmailActivity.start(context, accountSdkPhoneExtra);
                        }
                    }

            }

        }
    }

    /**
     * 启动一键登录\短信登录
     */
    static void launchPhoneLogin(Context context, @Nullable AccountSdkPhoneExtra accountSdkPhoneExtra) {
        // Tries one-tap first, then SMS. A non-empty carrier number is required for one-tap, and
        // it is compared against the supplied number when that is non-empty, otherwise against the
        // carrier number itself.
        String phoneNumber = QuickLoginUtil.getOperatorPhoneNumber(context);
        if (!TextUtils.isEmpty(phoneNumber)) {

            // 优先使用传入的手机号，否则使用运营商读出的手机号
            String tempPhone = null;
            if (accountSdkPhoneExtra == null || TextUtils.isEmpty(accountSdkPhoneExtra.getPhoneNumber())) {
                tempPhone = phoneNumber;
            } else {
                tempPhone = accountSdkPhoneExtra.getPhoneNumber();
            }
            if (!DeviceUtils.isOverseas() && !TextUtils.isEmpty(phoneNumber) && QuickLoginUtil.isMaskedPhoneMatch
                    (context, tempPhone)) {
                // The one-tap activity gets the carrier number plus the original extra, which may
                // be null.
                AccountSdkLoginActivity.start(context, phoneNumber, accountSdkPhoneExtra);
                return;
            }
        }
        // When one-tap is not possible, historyUser is refreshed. The cached phone is used only
        // when the caller supplied no number; a supplied number goes straight to SMS login, as
        // does a missing cached user.
        historyUser = UserInfoCache.getLatestHistoryUser();
        if (historyUser != null && (accountSdkPhoneExtra == null || TextUtils
                .isEmpty(accountSdkPhoneExtra.getPhoneNumber()))) {
            String phone = historyUser.getPhone();
            if (!TextUtils.isEmpty(phone)) {
                //有缓存的手机号
                AccountSdkLoginSmsActivity
                        .start(context, new AccountSdkPhoneExtra(historyUser.getPhone_cc(), phone));
            } else {
                //没有缓存的手机号，赋原默认值
                AccountSdkLoginSmsActivity.start(context, null);
            }
        } else {
            AccountSdkLoginSmsActivity.start(context, accountSdkPhoneExtra);
        }
    }


    /**
     * 判断平台是否未绑定.
     * 1. 第三方但不在平台列表中说明未绑定
     * 2. 非第三方则已绑定
     */
    private static boolean isPlatformUnbound(String platform) {
        // Returns true only for the five listed third-party platforms, and then only when the
        // configured list is null or empty or lacks that value. Example: a cached QQ login with a
        // list holding only WECHAT returns true, while QQ in the list gives false. A null or
        // unlisted platform string gives false.
        boolean isPlatformMatch = false;
        if ((AccountSdkPlatform.WECHAT.getValue().equals(platform) ||
                AccountSdkPlatform.SINA.getValue().equals(platform) ||
                AccountSdkPlatform.QQ.getValue().equals(platform) ||
                AccountSdkPlatform.FACEBOOK.getValue().equals(platform) ||
                AccountSdkPlatform.GOOGLE.getValue().equals(platform))) {
            List<AccountSdkPlatform> platformList = AccountSdk.getPlatformList();
            if (platformList == null || platformList.isEmpty()) {
                isPlatformMatch = true;
            } else {
                //在平台列表集合丛判断
                Set<String> platformSet = new HashSet<>();
                // Values are collected into a set so the membership test is a single lookup.
                for (AccountSdkPlatform item : platformList) {
                    platformSet.add(item.getValue());
                }
                isPlatformMatch = !platformSet.contains(platform);
            }
        }
        return isPlatformMatch;
    }

    private static void launchFallbackLogin(Context context, @Nullable AccountSdkPhoneExtra accountSdkPhoneExtra) {
        // Uses the same one-tap test as launchPhoneLogin but has no history-cache SMS path. When a
        // carrier number exists and the match fails, SMS login opens with the supplied extra.
        String phoneNumber = QuickLoginUtil.getOperatorPhoneNumber(context);
        if (!TextUtils.isEmpty(phoneNumber)) {
            // 优先使用传入的手机号，否则使用运营商读出的手机号
            String tempPhone = null;
            if (accountSdkPhoneExtra == null || TextUtils.isEmpty(accountSdkPhoneExtra.getPhoneNumber())) {
                tempPhone = phoneNumber;
            } else {
                tempPhone = accountSdkPhoneExtra.getPhoneNumber();
            }
            if (!DeviceUtils.isOverseas() && !TextUtils.isEmpty(phoneNumber)
                    && QuickLoginUtil.isMaskedPhoneMatch(context, tempPhone)) {
                AccountSdkLoginActivity.start(context, phoneNumber, accountSdkPhoneExtra);
            } else {
                AccountSdkLoginSmsActivity.start(context, accountSdkPhoneExtra);
            }
        } else {
            String email = null;

            // Without a carrier number, the cached email comes from the static historyUser set by
            // the caller, not from a fresh cache read.
            if (historyUser != null) {
                email = historyUser.getEmail();
            }
            // Order matters here. A supplied phone number picks SMS before any email check. Only
            // then does isWriteLogEnabled or a cached email pick the email screen, and SMS is the
            // last resort.
            if (accountSdkPhoneExtra != null && !TextUtils.isEmpty(accountSdkPhoneExtra.getPhoneNumber())) {
                AccountSdkLoginSmsActivity.start(context, accountSdkPhoneExtra);

            } else if (AccountSdk.isWriteLogEnabled() || !TextUtils.isEmpty(email)) {

                AccountSdkLoginEmailActivity.start(context, accountSdkPhoneExtra);
            } else {

                AccountSdkLoginSmsActivity.start(context, accountSdkPhoneExtra);
            }
        }
    }
}
