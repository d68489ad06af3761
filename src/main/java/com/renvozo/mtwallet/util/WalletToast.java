package com.renvozo.mtwallet.util;

import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;

/**
 * Short toasts of the wallet.
 */
public class WalletToast {

    public static void showShort(String text) {
        if (text != null && !text.isEmpty()) {
            Toast.makeText(BaseApplication.getApplication(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showShort(int textResId) {
        Toast.makeText(BaseApplication.getApplication(), textResId, Toast.LENGTH_SHORT).show();
    }
}
