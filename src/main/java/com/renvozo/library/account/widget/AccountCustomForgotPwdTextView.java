/*
 * A forgot-password text view that, when inflated from XML, takes the ViewStyle highlight color as
 * its text color; the code-only constructor leaves the default color.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.util.ViewStyle;

public class AccountCustomForgotPwdTextView extends TextView {
    public AccountCustomForgotPwdTextView(Context context) {
        super(context);
    }

    public AccountCustomForgotPwdTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ViewStyle style = AccountSdk.getAccountConfig();
        if (style != null) {
            // A value of 0 means no highlight color is configured, so the text color from the
            // layout stays.
            int highLightColor = style.getHighLightColor();
            if (highLightColor != 0) {
                setTextColor(context.getResources().getColor(highLightColor));
            }
        }
    }
}
