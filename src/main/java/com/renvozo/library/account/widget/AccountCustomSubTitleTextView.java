/*
 * A subtitle text view that, when inflated from XML, takes its text color from the ViewStyle
 * subtitle color resource; a zero id, a missing style or the code-only constructor keeps the
 * default.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.util.ViewStyle;

public class AccountCustomSubTitleTextView extends TextView {
    public AccountCustomSubTitleTextView(Context context) {
        super(context);
    }

    public AccountCustomSubTitleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ViewStyle style = AccountSdk.getAccountConfig();
        if (style != null) {
            if (style.getSubTitleTextColor() != 0) {
                setTextColor(context.getResources().getColor(style.getSubTitleTextColor()));
            }
        }
    }
}
