/*
 * Caches signed-in accounts and a short login history as JSON lists in one private
 * SharedPreferences table. One key holds the account list with the most recent account first;
 * saveLoginSuccessInfo keeps it to eight entries. Another key holds at most two history entries,
 * which most methods read or write only while AccountLoginStatus reports history login enabled.
 * Writes read the whole list, change it in memory and store the reserialised list with apply.
 * updateAccountList also moves an account to the front on switch, pushes its tokens to TokenStore
 * and posts login events, and updateLoginInfo keeps TokenStore in step with the edited profile.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkUserExBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.config.AccountLoginStatus;
import com.renvozo.library.account.event.CurrentUserEvent;
import com.renvozo.library.account.event.LoginConnectEvent;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.application.BaseApplication;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用户信息缓存
 */
public class UserInfoCache {

    /**
     * Name of the preferences file that holds both lists, under the two keys below.
     */
    private static final String ACCOUNT_PERSISTENT_TABLE = "ACCOUNT_PERSISTENT_TABLE";
    /**
     * Key for the JSON list of signed-in accounts (AccountSdkLoginSuccessBean).
     */
    private static final String PREFERENCES_USER_IFNO = "PREFERENCES_USER_IFNO";
    /**
     * Key for the JSON list of history entries (AccountSdkUserHistoryBean).
     */
    private static final String PREFERENCES_HISTORY_USER_IFNO = "PREFERENCES_HISTORY_USER_IFNO";

    /**
     * Action strings checked by updateAccountList. Any other string leaves the list as it is, but
     * the list is still written back.
     */
    private static final String ACTION_SWITCH = "switch";
    private static final String ACTION_REMOVE = "remove";
    private static final String ACTION_UPDATE = "update";

    /**
     * 获取历史登陆用户信息 json
     */
    public static String getHistoryUserInfo() {
        // With history login disabled the stored JSON is not read and an empty string is returned.
        if (!AccountLoginStatus.isHistoryLoginEnabled()) {
            return "";
        }
        SharedPreferences sp = BaseApplication.getApplication().getSharedPreferences(ACCOUNT_PERSISTENT_TABLE,
                Context.MODE_PRIVATE);
        return sp.getString(PREFERENCES_HISTORY_USER_IFNO, "");
    }

    /**
     * 保存登陆信息，保留8个
     */
    public static void saveLoginSuccessInfo(AccountSdkLoginSuccessBean bean) {
        // A null bean is logged, when logging is on, and nothing is saved.
        if (bean == null || TextUtils.isEmpty("" + bean.getUid())) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.error(">>>> keepLoginSuccessInfo failed !!! " +
                        (bean == null ? "bean is null" : " uid is " + bean.getUid()));
            }
            return;
        }
        // Start time, used only to log how long the save took.
        long st = SystemClock.elapsedRealtime();
        SharedPreferences sp = BaseApplication.getApplication().getSharedPreferences(ACCOUNT_PERSISTENT_TABLE,
                Context.MODE_PRIVATE);
        String content = sp.getString(PREFERENCES_USER_IFNO, "");
        // No stored list yet, so a one-entry list is written.
        if (TextUtils.isEmpty(content)) {
            List<AccountSdkLoginSuccessBean> list = new ArrayList<>();
            list.add(bean);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(PREFERENCES_USER_IFNO, GsonUtils.toJson(list));
            editor.apply();
        } else {
            List<AccountSdkLoginSuccessBean> list =
                    GsonUtils.fromJsonToList(content, AccountSdkLoginSuccessBean.class);
            // If the stored JSON parses to null, nothing is written.
            if (list != null) {
                // A uid already in the list is moved to the front and replaced by the new bean.
                // Example: uids [5, 9, 3] and a bean with uid 9: at i=1 the match is removed and
                // the bean added first, giving [9, 5, 3].
                boolean hasSameData = false;
                for (int i = 0; i < list.size(); i++) {
                    if (bean.getUid() == list.get(i).getUid()) {
                        hasSameData = true;
                        list.remove(i);
                        list.add(0, bean);
                    }
                }
                // A new uid goes first. With eight entries the last, oldest one is dropped first,
                // so eight entries stay eight: remove index 7 leaves seven, then the add makes
                // eight.
                if (!hasSameData) {
                    if (list.size() == 8) {
                        list.remove(7);
                    }
                    list.add(0, bean);
                }
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(PREFERENCES_USER_IFNO, GsonUtils.toJson(list));
                editor.apply();
            }
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.info(">>>> keepLoginSuccessInfo done ! time cost " + (SystemClock.elapsedRealtime() - st));
        }
    }

    /**
     * 更新个人资料缓存
     */
    public static void updateLoginInfo(AccountSdkUserExBean accountSdkUserExBean) {
        // The stored user takes the edited fields. In the list only the first entry is changed,
        // the account most recently saved or switched to. Fields that are empty in the argument
        // keep their cached values.
        if (accountSdkUserExBean != null) {
            // TokenStore is updated first. A later failure in the preferences step does not undo
            // it.
            TokenStore.updateUserEx(accountSdkUserExBean);
            try {
                SharedPreferences sp = BaseApplication.getApplication().getSharedPreferences(ACCOUNT_PERSISTENT_TABLE,
                        Context.MODE_PRIVATE);
                String content = sp.getString(PREFERENCES_USER_IFNO, "");
                if (!TextUtils.isEmpty(content)) {
                    List<AccountSdkLoginSuccessBean> list =
                            GsonUtils.fromJsonToList(content, AccountSdkLoginSuccessBean.class);
                    // The first entry's user bean is edited in place, and the whole list is then
                    // written back. Exceptions in this block are caught below and only printed.
                    AccountSdkLoginSuccessBean.UserBean userBean = list.get(0).getUser();
                    if (!TextUtils.isEmpty(accountSdkUserExBean.getScreen_name())) {
                        userBean.setScreen_name(accountSdkUserExBean.getScreen_name());
                    }
                    if (!TextUtils.isEmpty(accountSdkUserExBean.getCountry())) {
                        userBean.setCountry(accountSdkUserExBean.getCountry());
                    }
                    if (!TextUtils.isEmpty(accountSdkUserExBean.getCountry_name())) {
                        userBean.setCountry_name(accountSdkUserExBean.getCountry_name());
                    }
                    if (!TextUtils.isEmpty(accountSdkUserExBean.getProvince())) {
                        userBean.setProvince(accountSdkUserExBean.getProvince());
                    }
                    if (!TextUtils.isEmpty(accountSdkUserExBean.getProvince_name())) {
                        userBean.setProvince_name(accountSdkUserExBean.getProvince_name());
                    }
                    if (!TextUtils.isEmpty(accountSdkUserExBean.getCity())) {
                        userBean.setCity(accountSdkUserExBean.getCity());
                    }
                    if (!TextUtils.isEmpty(accountSdkUserExBean.getCity_name())) {
                        userBean.setCity_name(accountSdkUserExBean.getCity_name());
                    }
                    if (!TextUtils.isEmpty(accountSdkUserExBean.getLocation())) {
                        userBean.setLocation(accountSdkUserExBean.getLocation());
                    }
                    if (!TextUtils.isEmpty(accountSdkUserExBean.getAvatar())) {
                        userBean.setAvatar(accountSdkUserExBean.getAvatar());
                    }
                    if (!TextUtils.isEmpty(accountSdkUserExBean.getBirthday())) {
                        userBean.setBirthday(accountSdkUserExBean.getBirthday());
                    }
                    if (!TextUtils.isEmpty(accountSdkUserExBean.getGender())) {
                        userBean.setGender(accountSdkUserExBean.getGender());
                    }

                    SharedPreferences.Editor editor = sp.edit();
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        // the cached beans hold access and refresh tokens, so only the entry count is logged
                        AccountSdkLog.debug("updateLoginInfo data 1: " + list.size());
                    }
                    editor.putString(PREFERENCES_USER_IFNO, GsonUtils.toJson(list));
                    editor.apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存登陆信息
     */
    public static void saveHistoryUser(AccountSdkUserHistoryBean bean) {
        // Nothing is saved for a null bean, an empty uid or disabled history login.
        if (bean == null || TextUtils.isEmpty(bean.getUid()) || !AccountLoginStatus.isHistoryLoginEnabled()) {
            return;
        }
        SharedPreferences sp = BaseApplication.getApplication().getSharedPreferences(ACCOUNT_PERSISTENT_TABLE,
                Context.MODE_PRIVATE);
        String content = sp.getString(PREFERENCES_HISTORY_USER_IFNO, "");
        if (TextUtils.isEmpty(content)) {
            List<AccountSdkUserHistoryBean> list = new ArrayList<>();
            list.add(bean);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(PREFERENCES_HISTORY_USER_IFNO, GsonUtils.toJson(list));
            editor.apply();
        } else {
            List<AccountSdkUserHistoryBean> list =
                    GsonUtils.fromJsonToList(content, AccountSdkUserHistoryBean.class);
            if (list != null) {
                // With two entries, the same uid as the first replaces it; otherwise the second is
                // dropped and the bean put first. Example: [A, B] plus C gives [C, A], and [A, B]
                // plus B gives [B, A].
                if (list.size() == 2) {
                    AccountSdkUserHistoryBean firstList = list.get(0);
                    if (bean.getUid().equals(firstList.getUid())) {
                        list.remove(0);
                        list.add(0, bean);
                    } else {
                        list.remove(1);
                        list.add(0, bean);
                    }
                } else if (list.size() == 1) {
                    AccountSdkUserHistoryBean firstList = list.get(0);
                    if (bean.getUid().equals(firstList.getUid())) {
                        list.clear();
                    }
                    list.add(0, bean);
                }
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(PREFERENCES_HISTORY_USER_IFNO, GsonUtils.toJson(list));
                editor.apply();
            }
        }
    }

    /**
     * 更新账户列表
     */
    public static void updateAccountList(String action, String cachePos, AccountSdkLoginSuccessBean updateAccount) {
        // An empty action or position returns before anything is read.
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(cachePos)) {
            return;
        }
        SharedPreferences sp = BaseApplication.getApplication().getSharedPreferences(ACCOUNT_PERSISTENT_TABLE,
                Context.MODE_PRIVATE);
        String content = sp.getString(PREFERENCES_USER_IFNO, "");
        if (TextUtils.isEmpty(content)) {
            return;
        }
        List<AccountSdkLoginSuccessBean> list =
                GsonUtils.fromJsonToList(content, AccountSdkLoginSuccessBean.class);
        // cachePos must parse as a decimal int, or Integer.parseInt throws NumberFormatException
        // to the caller. It is parsed even for update, where the position is not used.
        int pos = Integer.parseInt(cachePos);
        AccountSdkLoginSuccessBean switchData = null;
        AccountSdkLoginConnectBean switchAccountSdk = null;
        // Switch moves the entry at pos to the front: [A, B, C] with pos 2 becomes [C, A, B]. C's
        // tokens, expiry times, platform, client id and register flag are copied into a new
        // connect bean. An out-of-range pos returns without writing.
        if (ACTION_SWITCH.equals(action)) {
            if (list == null || pos < 0 || pos >= list.size()) {
                return;
            }
            switchAccountSdk = new AccountSdkLoginConnectBean();
            switchData = list.remove(pos);
            list.add(0, switchData);
            switchAccountSdk.setAccess_token(switchData.getAccess_token());
            switchAccountSdk.setExpires_at(switchData.getExpires_at());
            switchAccountSdk.setRefresh_expires_at(switchData.getRefresh_expires_at());
            switchAccountSdk.setRefresh_time(switchData.getRefresh_time());
            switchAccountSdk.setRefresh_token(switchData.getRefresh_token());
            switchAccountSdk.setPlatform(switchData.getPlatform());
            switchAccountSdk.setClient_id(String.valueOf(switchData.getClient_id()));
            switchAccountSdk.setIs_register(switchData.getIs_register());
        } else if (ACTION_REMOVE.equals(action)) {
            // Remove deletes the entry at pos when pos is below the list size; the list is written
            // back whether or not anything was removed.
            if (list != null && list.size() > 0 && pos < list.size()) {
                list.remove(pos);
            }
        } else if (ACTION_UPDATE.equals(action) && updateAccount != null) {
            // Update replaces only the first entry with the same uid and keeps its position; with
            // no match the list is unchanged.
            for (int i = 0; i < list.size(); i++) {
                if (updateAccount.getUid() == list.get(i).getUid()) {
                    list.set(i, updateAccount);
                    break;
                }
            }
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            // the cached beans hold access and refresh tokens, so only the entry count is logged
            AccountSdkLog.debug("updateAccountList updateAccount:" + (list == null ? 0 : list.size()));
        }
        // Unless a switch position is invalid, the list is rewritten for every action, including
        // when nothing changed.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PREFERENCES_USER_IFNO, GsonUtils.toJson(list));
        editor.apply();
        // Called after the write for every action that reaches this point, including remove.
        TokenStore.resetCachedBean();
        if (ACTION_SWITCH.equals(action)) {
            // After a switch a history entry is saved first. Then the tokens are stored for the
            // host client id, and LoginConnectEvent and CurrentUserEvent, which carries the
            // switched bean as JSON, are posted on the default EventBus.
            assert switchAccountSdk != null;
            saveHistoryFromLogin(switchData);
            TokenStore.refreshAccessToken(switchAccountSdk, AccountSdk.getClientIdForHost());

            EventBus.getDefault().post(new LoginConnectEvent(switchAccountSdk));
            EventBus.getDefault().post(new CurrentUserEvent(GsonUtils.toJson(switchData)));
        } else if (ACTION_UPDATE.equals(action) && updateAccount != null) {
            // The replacement bean is also handed to TokenStore.updateUserInfo.
            TokenStore.updateUserInfo(updateAccount);
        }
    }

    /**
     * updateAccount JSON is parsed only for the update action. Other actions pass null, which
     * switch and remove do not use.
     */
    public static void updateAccountListFromJson(String action, String cachePos, String updateAccount) {
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(cachePos)) {
            return;
        }
        AccountSdkLoginSuccessBean obtain = null;
        if (ACTION_UPDATE.equals(action) && !TextUtils.isEmpty(updateAccount)) {
            obtain = GsonUtils.fromJson(updateAccount, AccountSdkLoginSuccessBean.class);
        }
        updateAccountList(action, cachePos, obtain);
    }

    /**
     * 获取最近一次历史登录信息
     */
    @Nullable
    public static AccountSdkUserHistoryBean getLatestHistoryUser() {
        // Gives null when history login is disabled, nothing is stored, or the stored list is
        // empty; otherwise the first, most recent entry.
        AccountSdkUserHistoryBean latestHistoryUser = null;
        if (AccountLoginStatus.isHistoryLoginEnabled()) {
            SharedPreferences sp = BaseApplication.getApplication().getSharedPreferences(ACCOUNT_PERSISTENT_TABLE,
                    Context.MODE_PRIVATE);
            String content = sp.getString(PREFERENCES_HISTORY_USER_IFNO, "");
            if (!TextUtils.isEmpty(content)) {
                List<AccountSdkUserHistoryBean> list =
                        GsonUtils.fromJsonToList(content, AccountSdkUserHistoryBean.class);
                if (list != null && !list.isEmpty()) {
                    latestHistoryUser = list.get(0);
                }
            }
        }
        return latestHistoryUser;
    }

    /**
     * Turns a login result into a history entry and saves it through saveHistoryUser, which drops
     * it while history login is disabled.
     */
    public static void saveHistoryFromLogin(@Nullable AccountSdkLoginSuccessBean successBean) {
        if (successBean != null) {
            AccountSdkUserHistoryBean historyBean = new AccountSdkUserHistoryBean();
            historyBean.setUid("" + successBean.getUid());
            // With no user bean only the uid is set before saving.
            if (successBean.getUser() != null) {
                historyBean.setAvatar(successBean.getUser().getAvatar());
                historyBean.setEmail(successBean.getUser().getEmail());
                historyBean.setPhone(successBean.getUser().getPhone());
                historyBean.setPhone_cc("" + successBean.getUser().getPhone_cc());
                historyBean.setScreen_name(successBean.getUser().getScreen_name());
                String successPlatform = successBean.getPlatform();
                boolean isOneClick = false;
                // A platform equal to a MobileOperator operator name is recorded as one_click with
                // an empty platform; any other platform is stored as given.
                for (MobileOperator mobileOperator : MobileOperator.values()) {
                    if (mobileOperator.getOperatorName().equals(successPlatform)) {
                        isOneClick = true;
                        break;
                    }
                }
                if (isOneClick) {
                    historyBean.setOne_click(successPlatform);
                    historyBean.setPlatform("");
                } else {
                    historyBean.setPlatform(successPlatform);
                }
            }
            UserInfoCache.saveHistoryUser(historyBean);
        }
    }

    /**
     * 编辑用户信息
     */
    public static void updateHistoryUser(AccountSdkUserHistoryBean bean) {
        // Only the first history entry with the same uid is edited, and empty fields in bean keep
        // the stored values. The list is written back even when no uid matches, and exceptions are
        // only printed.
        try {
            if (bean == null || TextUtils.isEmpty(bean.getUid()) || !AccountLoginStatus.isHistoryLoginEnabled()) {
                return;
            }
            SharedPreferences sp = BaseApplication.getApplication().getSharedPreferences(ACCOUNT_PERSISTENT_TABLE,
                    Context.MODE_PRIVATE);
            String content = sp.getString(PREFERENCES_HISTORY_USER_IFNO, "");
            if (!TextUtils.isEmpty(content)) {
                List<AccountSdkUserHistoryBean> list =
                        GsonUtils.fromJsonToList(content, AccountSdkUserHistoryBean.class);
                if (list != null && !list.isEmpty()) {
                    for (AccountSdkUserHistoryBean historyBean : list) {
                        if (bean.getUid().equals(historyBean.getUid())) {
                            if (!TextUtils.isEmpty(bean.getAvatar())) {
                                historyBean.setAvatar(bean.getAvatar());
                            }
                            if (!TextUtils.isEmpty(bean.getEmail())) {
                                historyBean.setEmail(bean.getEmail());
                            }
                            if (!TextUtils.isEmpty(bean.getScreen_name())) {
                                historyBean.setScreen_name(bean.getScreen_name());
                            }
                            if (!TextUtils.isEmpty(bean.getPhone())) {
                                historyBean.setPhone(bean.getPhone());
                            }
                            if (!TextUtils.isEmpty(bean.getPhone_cc())) {
                                historyBean.setPhone_cc(bean.getPhone_cc());
                            }
                            break;
                        }
                    }
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(PREFERENCES_HISTORY_USER_IFNO, GsonUtils.toJson(list));
                    editor.apply();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取最近一次历史帐号的登录方式
     */
    @Nullable
    public static AccountSdkPlatform getCurrentPlatform() {
        // The latest history platform string is matched to the enum by getValue; an empty or
        // unknown string gives null.
        AccountSdkPlatform value = null;
        String platform = getLatestHistoryPlatform();
        if (!TextUtils.isEmpty(platform)) {
            for (AccountSdkPlatform v : AccountSdkPlatform.values()) {
                if (v.getValue().equals(platform)) {
                    value = v;
                    break;
                }
            }
        }
        // A matched platform that appears in a non-empty AccountSdk.getPlatformList is turned into
        // null. With a null or empty list the match is returned as found.
        if (value != null) {
            List<AccountSdkPlatform> platformList = AccountSdk.getPlatformList();
            if (platformList != null && !platformList.isEmpty()) {
                if (platformList.contains(value)) {
                    value = null;
                }
            }
        }
        return value;
    }

    /**
     * 删除单个用户的资料
     */
    public static void removeHistoryUser(AccountSdkUserHistoryBean bean) {
        // bean must not be null, because its fields are read before any check. Both uid and
        // platform must be non-empty for anything to be removed.
        String uid = bean.getUid();
        String platform = bean.getPlatform();
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(platform) || !AccountLoginStatus.isHistoryLoginEnabled()) {
            return;
        }
        SharedPreferences sp =
                BaseApplication.getApplication().getSharedPreferences(ACCOUNT_PERSISTENT_TABLE, Context.MODE_PRIVATE);
        String content = sp.getString(PREFERENCES_HISTORY_USER_IFNO, "");
        if (!TextUtils.isEmpty(content)) {
            List<AccountSdkUserHistoryBean> list =
                    GsonUtils.fromJsonToList(content, AccountSdkUserHistoryBean.class);
            if (list != null && !list.isEmpty()) {
                Iterator<AccountSdkUserHistoryBean> iterator = list.iterator();
                while (iterator.hasNext()) {
                    AccountSdkUserHistoryBean historyBean = iterator.next();
                    // Entries are removed only when both uid and platform match, so the same uid
                    // stored with another platform, such as a one-click entry with an empty
                    // platform, stays.
                    if (uid.equals(historyBean.getUid()) && platform.equals(historyBean.getPlatform())) {
                        iterator.remove();
                    }
                }
                SharedPreferences.Editor editor = sp.edit();
                // When the last entry goes, the key is removed rather than stored as an empty
                // list, so readers see an empty string again.
                if (!list.isEmpty()) {
                    editor.putString(PREFERENCES_HISTORY_USER_IFNO, GsonUtils.toJson(list));
                    editor.apply();
                } else {
                    editor.remove(PREFERENCES_HISTORY_USER_IFNO);
                    editor.apply();
                }
            }
        }
    }

    /**
     * 获取最近一次历史帐号的登录方式
     */
    public static String getLatestHistoryPlatform() {
        // Gives "" when history login is disabled, nothing is stored, or the list is empty;
        // otherwise the first entry's platform, which saveHistoryFromLogin leaves empty for
        // one-click logins.
        String platform = "";
        if (AccountLoginStatus.isHistoryLoginEnabled()) {
            SharedPreferences sp = BaseApplication.getApplication().getSharedPreferences(ACCOUNT_PERSISTENT_TABLE, Context.MODE_PRIVATE);
            String content = sp.getString(PREFERENCES_HISTORY_USER_IFNO, "");
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.error("Read history login info : " + content);
            }
            if (!TextUtils.isEmpty(content)) {
                List<AccountSdkUserHistoryBean> list =
                        GsonUtils.fromJsonToList(content, AccountSdkUserHistoryBean.class);
                if (list != null && !list.isEmpty()) {
                    platform = list.get(0).getPlatform();
                }
            }
        }
        return platform;
    }

    /**
     * 清空历史登录信息
     */
    public static void clearHistoryUser() {
        // Removes the history key whether or not history login is enabled, unlike the other
        // history methods.
        SharedPreferences sp = BaseApplication.getApplication().getSharedPreferences(ACCOUNT_PERSISTENT_TABLE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(PREFERENCES_HISTORY_USER_IFNO);
        editor.apply();
    }

    /**
     * Raw JSON of the whole account list, or an empty string when none is stored.
     */
    public static String getUserInfoJson() {
        SharedPreferences sp = BaseApplication.getApplication().getSharedPreferences(ACCOUNT_PERSISTENT_TABLE,
                Context.MODE_PRIVATE);
        return sp.getString(PREFERENCES_USER_IFNO, "");
    }


    /**
     * Only the first entry, the account most recently saved or switched to, is reserialised. An
     * empty string is returned when nothing is stored, the JSON parses to null, or the list is
     * empty.
     */
    public static String getFirstUserInfoJson() {
        SharedPreferences sp = BaseApplication.getApplication().getSharedPreferences(ACCOUNT_PERSISTENT_TABLE,
                Context.MODE_PRIVATE);
        String content = sp.getString(PREFERENCES_USER_IFNO, "");
        if (!TextUtils.isEmpty(content)) {
            List<AccountSdkLoginSuccessBean> list =
                    GsonUtils.fromJsonToList(content, AccountSdkLoginSuccessBean.class);
            if (list != null && list.size() > 0) {
                return GsonUtils.toJson(list.get(0));
            }
        }
        return "";
    }
}
