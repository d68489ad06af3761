/*
 * Host-supplied login switch; isConfirmed decides AccountSdk.isLoginCheckPassed.
 */
package com.renvozo.library.account.open;

public interface ConfirmListener {
    void onConfirm();

    boolean isConfirmed();
}
