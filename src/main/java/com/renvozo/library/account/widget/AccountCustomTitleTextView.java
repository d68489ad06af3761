/*
 * A title text view that, when inflated from XML, takes its text color from the ViewStyle title
 * color resource; a zero id, a missing style or the code-only constructor keeps the default.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.util.ViewStyle;

public class AccountCustomTitleTextView extends TextView {
    public AccountCustomTitleTextView(Context context) {
        super(context);
    }

    public AccountCustomTitleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ViewStyle style = AccountSdk.getAccountConfig();
        if (style != null) {
            if (style.getTitleTextColor() != 0) {
                setTextColor(context.getResources().getColor(style.getTitleTextColor()));
            }
        }
    }
}
