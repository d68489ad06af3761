/*
 * A cancel button that, when inflated from XML, takes its text color and background from the SDK's
 * global ViewStyle. It keeps its defaults for any value not configured, and the code-only
 * constructor applies no style.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.util.ViewStyle;

public class AccountCustomCancelButton extends Button {
    public AccountCustomCancelButton(Context context) {
        super(context);
    }

    public AccountCustomCancelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewStyle style = AccountSdk.getAccountConfig();
        if (style != null) {
            // A zero color resource id means no color is configured.
            if (style.getCancelButtonTextColor() != 0) {
                setTextColor(context.getResources().getColor(style.getCancelButtonTextColor()));
            }
            Drawable cancelButtonBackground = style.getCancelButtonBackground();
            if (cancelButtonBackground != null) {
                setBackgroundDrawable(cancelButtonBackground);
            }
        }
    }
}
