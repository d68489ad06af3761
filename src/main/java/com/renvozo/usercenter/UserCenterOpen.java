/*
 * Exposes the user-center module to other modules through static methods marked @ExportedMethod.
 * Each one either delegates straight to AccountUtils, AccountInitializer, the country list or the
 * quick-login helper, or starts one of the module's activities. The class keeps no state of its
 * own, so account queries return whatever AccountUtils holds at the moment of the call.
 */
package com.renvozo.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.util.login.QuickLoginUtil;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupaccount.activity.UserAccountActivity;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupcore.modular.extra.UserCenterExtra;
import com.renvozo.modular.annotation.ExportedMethod;
import com.renvozo.usercenter.setting.activity.PersonalSettingActivity;
import com.renvozo.usercenter.setting.activity.SelfieCameraSettingActivity;
import com.renvozo.usercenter.setting.activity.UserCenterActivity;
import com.renvozo.usercenter.setting.activity.UserPlanActivity;
import com.renvozo.usercenter.setting.country.CountryListManager;

/**
 * Facade of user center module
 */
public class UserCenterOpen {

    @ExportedMethod
    public static void startPersonalSettingActivity(Activity mainActivity) {
        // The screen is started from the given activity, so the caller must pass a live, non-null
        // activity.
        Intent intent = new Intent(mainActivity, PersonalSettingActivity.class);
        mainActivity.startActivity(intent);
    }

    @ExportedMethod
    public static String getOldAccountUid() {
        return AccountUtils.getOldAccountUid();
    }

    @ExportedMethod
    public static String getAccountUid() {
        return AccountUtils.getUid();
    }

    @ExportedMethod
    public static long getAccountUidLong() {
        return AccountUtils.getUidAsLong();
    }

    /**
     * Session validity here is just the logged-in check of AccountUtils; no separate token check
     * is made.
     */
    @ExportedMethod
    public static boolean accountIsSessionValid() {
        return AccountUtils.isLoggedIn();
    }

    @ExportedMethod
    public static String getAccessToken() {
        return AccountUtils.getAccessToken();
    }

    @ExportedMethod
    public static void startLoadCountyTask() {
        CountryListManager.getInstance().loadCountries();
    }

    @ExportedMethod
    public static void getAccountUserInfo() {
        AccountInitializer.fetchAccountUserInfo();
    }

    @ExportedMethod
    public static void accountLogout() {
        AccountUtils.logout();
    }

    @ExportedMethod
    public static void startSelfieCameraSetting(Fragment fragment, int requestCode) {
        SelfieCameraSettingActivity.startForResult(fragment, requestCode);
    }

    @ExportedMethod
    public static void onRequestPhonePermissions(){
        // Uses the application context, so this can be called without an activity at hand.
        QuickLoginUtil.preGetPhone2(BaseApplication.getApplication());
    }

    @ExportedMethod
    public static void startUserAccount(Activity activity, UserCenterExtra extra) {
        // A null extra is replaced by a default one whose mFrom is 1. As a result,
        // UserAccountActivity always receives an extra, stored under the simple class name of
        // UserCenterExtra.
        if (extra == null) {
            extra = new UserCenterExtra();
            extra.mFrom = 1;
        }
        Intent intent = new Intent(activity, UserAccountActivity.class);
        intent.putExtra(UserCenterExtra.class.getSimpleName(), extra);
        activity.startActivity(intent);
    }

    @ExportedMethod
    public static void startSettingMainActivity(Activity mainActivity) {
        Intent intent = new Intent(mainActivity, UserCenterActivity.class);
        mainActivity.startActivity(intent);
    }

    @ExportedMethod
    public static void initMeituAccount() {
        // Runs the same setup as AccountInitializer.initAccountSdk, including the one-time
        // EventBus registration of the account forwarder.
        AccountInitializer.initAccountSdk();
    }

    @ExportedMethod
    public static void initWallet() {
        // Copies the current access token to the wallet, for callers that need it synced outside
        // an account change.
        AccountInitializer.initWallet();
    }

    @ExportedMethod
    public static void startUserPlanActivity(Context context, String from) {
        UserPlanActivity.start(context, from);
    }
}
