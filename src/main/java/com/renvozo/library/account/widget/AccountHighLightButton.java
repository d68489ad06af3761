/*
 * A button that, when inflated from XML, takes the ViewStyle highlight color as its text color;
 * otherwise it records the button's current default text color.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.Button;

import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.util.ViewStyle;

public class AccountHighLightButton extends Button {

    /**
     * Holds either the configured highlight color or the default text color, and stays 0 after the
     * code-only constructor.
     */
    private int highLightColor;

    public AccountHighLightButton(Context context) {
        super(context);
    }

    public AccountHighLightButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ViewStyle style = AccountSdk.getAccountConfig();
        if (style != null && style.getHighLightColor() != 0) {
            highLightColor = context.getResources().getColor(style.getHighLightColor());
            setTextColor(highLightColor);
        } else {
            // With no style or a zero resource id, the layout's default text color is kept.
            highLightColor = getTextColors().getDefaultColor();
        }
    }

}
