/*
 * Optional lifecycle hooks with empty defaults, stored via AccountSdk.setLifecycleListener.
 */
package com.renvozo.library.account.open;

/**
 * 生命周期接口
 */

public abstract class LifecycleListener {

    public void onStart() {

    }

    public void onResume() {

    }

    public void onStop() {

    }
}
