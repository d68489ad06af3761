/*
 * A text view that, when inflated from XML, resolves a highlight color from the ViewStyle, or
 * falls back to its own default text color. highlight() re-applies that color later, e.g. after
 * another color was set.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.util.ViewStyle;

public class AccountHighLightTextView extends TextView {

    /**
     * Resolved once in the XML constructor; the code-only constructor leaves it 0.
     */
    private int highLightColor;

    public AccountHighLightTextView(Context context) {
        super(context);
    }

    public AccountHighLightTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ViewStyle style = AccountSdk.getAccountConfig();
        if (style != null && style.getHighLightColor() != 0) {
            highLightColor = context.getResources().getColor(style.getHighLightColor());
            setTextColor(highLightColor);
        } else {
            highLightColor = getTextColors().getDefaultColor();
        }
    }

    /**
     * Re-applies the resolved color, useful after setTextColor was called with another value.
     */
    public void highlight(){
        setTextColor(highLightColor);
    }
}
