/*
 * Upgrades stored account data when the version saved in SharedPreferences is lower than the SDK's
 * current web version code. With external storage mounted, it copies the last login from the old
 * token location into the refreshed-token store, clears the old location, deletes the web UI
 * module directory and then records the new version. Exceptions are printed and swallowed.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.webview.utils.ModulePathUtils;

public class AccountDataMigrator {

    public static void upgradeModuleIfNeeded() {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // A first run reads the default 0, so it counts as older than any positive version
                // code.
                int savedDataVersion = getSavedDataVersion();
                if (savedDataVersion < AccountSdk.getWebVersionCode()) {
                    // 从老版本升级上来则把老版本的登录信息取出来存入新位置
                    AccountSdkLoginConnectBean bean = TokenStore.restoreLastLogin();
                    if (bean != null) {
                        // The old token is cleared only after it has been saved to the new
                        // location.
                        TokenStore.saveRefreshedTokens(bean, AccountSdk.getClientIdForHost());
                        // 取出后清空老位置的登录信息
                        TokenStore.clearLoginToken();
                    }
                    AccountSdkLog.debug("account module need reZip");
                    FileUtil2.deleteFile(ModulePathUtils.getModulePath(AccountSdk.getWebUiName()), true);
                    // The version is saved last; if anything above throws, it stays old and the
                    // whole upgrade repeats on the next call.
                    saveDataVersion(AccountSdk.getWebVersionCode());
                } else {
                    AccountSdkLog.debug("account module version " + savedDataVersion);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void saveDataVersion(int version) {
        // Both methods must use the same file name and key; if they differ, the read always
        // returns 0 and the upgrade runs every time.
        String sp_name = "ACCOUNT_DATA_TABLE";
        SharedPreferences.Editor shared = BaseApplication.getApplication()
                .getSharedPreferences(sp_name, Context.MODE_APPEND)
                .edit();
        String PREFERENCES_DATA_VERSION = "PREFERENCES_DATA_VERSION";
        shared.putInt(PREFERENCES_DATA_VERSION, version);
        // apply writes to disk asynchronously, while the in-memory value is updated at once.
        shared.apply();
    }

    private static int getSavedDataVersion() {
        String sp_name = "ACCOUNT_DATA_TABLE";
        SharedPreferences share = BaseApplication.getApplication()
                .getSharedPreferences(sp_name, Context.MODE_APPEND);
        String PREFERENCES_DATA_VERSION = "PREFERENCES_DATA_VERSION";
        return share.getInt(PREFERENCES_DATA_VERSION, 0);
    }

}
