/*
 * A plain view used as a divider whose background, when inflated from XML, becomes the ViewStyle
 * divider color; no style or a zero resource id keeps the background from the layout.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.util.ViewStyle;

public class AccountCustomDividerLine extends View {
    /**
     * No style is applied on this code-only path.
     */
    public AccountCustomDividerLine(Context context) {
        super(context);
    }

    public AccountCustomDividerLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ViewStyle style = AccountSdk.getAccountConfig();
        if (style != null) {
            if (style.getDividerColor() != 0) {
                setBackgroundColor(context.getResources().getColor(style.getDividerColor()));
            }
        }
    }
}
