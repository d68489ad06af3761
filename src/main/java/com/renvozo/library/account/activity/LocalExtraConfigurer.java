/*
 * Switches the given extra to a local web module, taking module name and assets path from
 * AccountSdk; a null extra is returned unchanged.
 */
package com.renvozo.library.account.activity;

import com.renvozo.library.account.open.AccountSdk;

public class LocalExtraConfigurer {

    public static AccountSdkExtra applyLocalConfig(AccountSdkExtra extra) {
        if (extra != null) {
            extra.mIsLocalUrl = true;
            extra.mLocalModular = AccountSdk.getWebUiName();
            extra.mIsInitMTAppClientInfo = true;
            extra.mLocalModularAssetsPath = AccountSdk.getWebPackageUrl();
        }
        return extra;
    }
}
