/*
 * A notice body text view that, when inflated from XML, uses the ViewStyle notice-content color
 * resource; a zero id, no style or the code-only constructor keep the default color.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.util.ViewStyle;

public class AccountNoticeContentTextView extends TextView {
    public AccountNoticeContentTextView(Context context) {
        super(context);
    }

    public AccountNoticeContentTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ViewStyle style = AccountSdk.getAccountConfig();
        if (style != null) {
            if (style.getNoticeContentTextColor() != 0) {
                setTextColor(context.getResources().getColor(style.getNoticeContentTextColor()));
            }
        }
    }
}
