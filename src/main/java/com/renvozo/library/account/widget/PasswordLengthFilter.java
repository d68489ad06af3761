/*
 * Caps how many characters an edit field accepts, trims any insertion that would exceed the cap,
 * and shows a toast whenever input is cut off.
 */
package com.renvozo.library.account.widget;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;

import com.renvozo.library.account.R;
import com.renvozo.library.util.ui.toast.ToastUtils;

public class PasswordLengthFilter implements InputFilter {

    private int maxLength;
    private boolean showToast;
    private Activity activity;

    public PasswordLengthFilter(Activity activity, int maxLength, boolean showToast) {
        this.maxLength = maxLength;
        this.showToast = showToast;
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // Room left after the replaced range is removed: with max 16, 14 existing characters and 2
        // of them replaced, keep = 16 - 12 = 4.
        int keep = maxLength - (dest.length() - (dend - dstart));

        if (keep < end - start) {
            // Both branches show the same message; only the showToast branch passes the
            // application context explicitly.
            if (showToast) {
                ToastUtils.showToast(activity
                        .getApplicationContext(),
                        activity.getResources()
                                .getString(R.string.accountsdk_login_password_maxlength_error));
            } else {
                ToastUtils.showToast(activity
                        .getResources()
                        .getString(R.string.accountsdk_login_password_maxlength_error));
            }
        }
        // Returning "" drops the insertion, null accepts it unchanged, and otherwise only the
        // first keep characters are inserted.
        return (keep <= 0) ? "" : (keep >= end - start) ? null :
                source.subSequence(start, start + keep);
    }
}
