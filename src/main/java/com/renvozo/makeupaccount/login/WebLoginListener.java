/*
 * On the account lifecycle start callback, refreshes the analytics user through AccountUtils and
 * writes a debug log entry tagged with the class's simple name.
 */
package com.renvozo.makeupaccount.login;

import com.renvozo.library.account.open.LifecycleListener;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupaccount.util.AccountUtils;

public class WebLoginListener extends LifecycleListener {
    
    private static final String TAG = WebLoginListener.class.getSimpleName();

    @Override
    public void onStart() {
        AccountUtils.updateAnalyticsUser();
 
        Debug.log(TAG, "onWebAccountLogin");
    }
}
