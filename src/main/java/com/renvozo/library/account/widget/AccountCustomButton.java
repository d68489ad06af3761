/*
 * A button styled from the SDK's global ViewStyle when inflated from XML, taking its background
 * and text color from it. setEnabledState shows enabled or disabled either by dimming that custom
 * background or by swapping two built-in drawables.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import com.renvozo.library.account.R;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.util.ViewStyle;

public class AccountCustomButton extends Button {

    /**
     * Background from the style; when non-null, setEnabledState changes alpha instead of replacing
     * the background.
     */
    private Drawable background;

    /**
     * The code-only constructor applies no style, so background stays null and setEnabledState
     * uses the built-in drawables.
     */
    public AccountCustomButton(Context context) {
        super(context);
    }


    public AccountCustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewStyle style = AccountSdk.getAccountConfig();
        if (style != null) {
            background = style.getButtonBackground();
            if (background != null) {
                // setBackground exists from API 16; older versions fall back to
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    setBackground(background);
                } else {
                    setBackgroundDrawable(background);
                }
            }
            // The style gives a color resource id, with 0 meaning none configured.
            if (style.getButtonTextColor() != 0) {
                setTextColor(context.getResources().getColor(style.getButtonTextColor()));
            }
        }
    }

    /**
     * Changes appearance only, not isEnabled; e.g. with a custom background, false sets alpha 0.5
     * and true restores 1.
     */
    public void setEnabledState(boolean enable) {
        if (background != null) {
            if (enable) {
                setAlpha(1f);
            } else {
                setAlpha(0.5f);
            }
        } else {
            if (enable) {
                setBackgroundResource(R.drawable.accountsdk_common_button_enable_true);
            } else {
                setBackgroundResource(R.drawable.accountsdk_common_button_enable_false);
            }
        }
    }
}
