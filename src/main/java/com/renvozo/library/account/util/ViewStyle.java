/*
 * Holds display settings for the account screens. Instances are created through ViewStyleBuilder,
 * whose build copies each builder field into a new ViewStyle through its setters in a single pass.
 * Once built, an instance stays mutable: ViewStyle's public setters and its three public flags can
 * still change most values, and the builder no longer affects it. The screen-facing getters near
 * the end read these raw fields under other names or return fixed values.
 */
package com.renvozo.library.account.util;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;

/**
 * The getters return fields exactly as stored, except the two state-drawable getters, which hand
 * out copies.
 */
public class ViewStyle {
    private int textSize;

    private int maxHeight;
    /**
     * Read back by getButtonTextColor as well as by getMinHeight.
     */
    private int minHeight;

    private int itemSpacing;
    private int itemHeight;
    @ColorRes
    private int lineSpacing;

    private int paddingStart;
    private int paddingEnd;

    private int marginStart;
    private int marginEnd;

    private int gravity;
    private int iconGravity;

    @ColorRes
    private int titleColor;
    @ColorRes
    private int subtitleColor;
    @ColorRes
    private int focusedColor;
    @ColorRes
    private int selectedColor;
    @ColorRes
    private int hintColor;
    @ColorRes
    private int iconSize;

    /**
     * Starts true, and stays true after build, because the builder also starts it true and has no
     * method to change it. Only setEnabled can turn it off.
     */
    private boolean enabled = true;
    @Nullable
    private Drawable normalDrawable;
    @Nullable
    private Drawable pressedDrawable;
    private int iconResId;
    /**
     * The builder has no method for this, so build always passes false. Only setShadowEnabled
     * changes it afterwards.
     */
    private boolean shadowEnabled = false;
    private int elevation;
    private int iconMargin;
    private int leftPadding;
    private int iconPadding;
    /**
     * Defaults to false here, but build always sets it to the builder's true, so every built
     * instance starts with animated true.
     */
    private boolean animated;
    private int lineCount;

    private int animDurationValue;

    private int iconSizeValue;
    /**
     * getBackground and getLoginBackground return this without copying, so every caller shares one
     * Drawable, unlike normalDrawable and pressedDrawable.
     */
    private Drawable background;
    @ColorRes
    private int animDuration;
    @ColorRes
    private int strokeColor;

    public int getLeftPadding() {
        return leftPadding;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setAnimDurationValue(int animDurationValue) {
        this.animDurationValue = animDurationValue;
    }

    public int getIconSizeValue() {
        return iconSizeValue;
    }

    public int getIconPadding() {
        return iconPadding;
    }

    public int getIconMargin() {
        return iconMargin;
    }

    public int getIconGravity() {
        return iconGravity;
    }

    public int getItemSpacing() {
        return itemSpacing;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int getLineCount() {
        return lineCount;
    }

    public boolean isAnimated() {
        return animated;
    }

    public int getAnimDurationValue() {
        return animDurationValue;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setNormalDrawable(@Nullable Drawable normalDrawable) {
        this.normalDrawable = normalDrawable;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @ColorRes
    public int getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setPressedDrawable(@Nullable Drawable pressedDrawable) {
        this.pressedDrawable = pressedDrawable;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @ColorRes
    public int getAnimDuration() {
        return animDuration;
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * These flags are public as well as having setters and is-getters, so code may change them
     * directly without calling the setters.
     */
    public boolean pressed = false;
    public boolean checked = false;
    public boolean clickable = true;

    @ColorRes
    public int getIconSize() {
        return iconSize;
    }

    public void setIconSize(@ColorRes int iconSize) {
        this.iconSize = iconSize;
    }

    public void setShadowEnabled(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
    }

    @Nullable
    public Drawable getNormalDrawable() {
        // Returns a fresh drawable from the ConstantState and mutates it, so a tint or alpha
        // change made by one view does not touch the stored drawable or other views. A drawable
        // without a constant state yields null rather than the shared instance.
        if (normalDrawable != null) {
            Drawable.ConstantState constantState = normalDrawable.getConstantState();
            if (constantState == null) {
                return null;
            } else {
                return constantState.newDrawable().mutate();
            }
        } else {
            return null;
        }
    }

    public void setFocusedColor(int focusedColor) {
        this.focusedColor = focusedColor;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Nullable
    public Drawable getPressedDrawable() {
        // Same copying as getNormalDrawable. getCancelButtonBackground reaches the pressed
        // drawable this way.
        if (pressedDrawable != null) {
            Drawable.ConstantState constantState = pressedDrawable.getConstantState();
            if (constantState == null) {
                return null;
            } else {
                return constantState.newDrawable().mutate();
            }
        } else {
            return null;
        }
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    @ColorRes
    public int getFocusedColor() {
        return focusedColor;
    }

    public void setSubtitleColor(int subtitleColor) {
        this.subtitleColor = subtitleColor;
    }

    public void setSelectedColor(@ColorRes int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setHintColor(@ColorRes int hintColor) {
        this.hintColor = hintColor;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public boolean isClickable() {
        return clickable;
    }

    @ColorRes
    public int getTitleColor() {
        return titleColor;
    }

    public void setPaddingStart(int paddingStart) {
        this.paddingStart = paddingStart;
    }

    @ColorRes
    public int getSubtitleColor() {
        return subtitleColor;
    }

    public void setPaddingEnd(int paddingEnd) {
        this.paddingEnd = paddingEnd;
    }

    @IdRes
    public int getIconResId() {
        return iconResId;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @ColorRes
    public int getSelectedColor() {
        return selectedColor;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    @ColorRes
    public int getHintColor() {
        return hintColor;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMarginStart(int marginStart) {
        this.marginStart = marginStart;
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    public int getPaddingStart() {
        return paddingStart;
    }

    public void setMarginEnd(int marginEnd) {
        this.marginEnd = marginEnd;
    }

    public int getPaddingEnd() {
        return paddingEnd;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setElevation(int elevation) {
        this.elevation = elevation;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setIconSizeValue(int iconSizeValue) {
        this.iconSizeValue = iconSizeValue;
    }

    public int getMarginStart() {
        return marginStart;
    }

    public void setIconPadding(int iconPadding) {
        this.iconPadding = iconPadding;
    }

    public int getMarginEnd() {
        return marginEnd;
    }

    public void setIconMargin(int iconMargin) {
        this.iconMargin = iconMargin;
    }

    public void setIconGravity(int iconGravity) {
        this.iconGravity = iconGravity;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getGravity() {
        return gravity;
    }

    public void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    public int getElevation() {
        return elevation;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    /**
     * Private, so only the nested ViewStyleBuilder can create instances.
     */
    private ViewStyle() {
    }

    /**
     * Only some fields have builder methods. The rest reach build at their defaults: 0, null or
     * false, except clickable, enabled and animated, which start true.
     */
    // Looks of the account screens read through SdkConfigHelper and the account widgets. The
    // builder's text colour (textSize) and pressed colour (minHeight) are the colours set by the
    // host app; anything else the host app cannot set here keeps the screens' own look (0, null,
    // or the screens' default switch).

    public int getTextColor() {
        // Example: textSize(5) followed by build makes getTextColor, getColor, getColorResId,
        // getHighLightColor, getButtonColor and getCancelButtonTextColor all return 5.
        return getTextSize();
    }

    public int getColor() {
        return getTextSize();
    }

    public int getColorResId() {
        return getTextSize();
    }

    public int getHighLightColor() {
        return getTextSize();
    }

    public int getButtonColor() {
        return getTextSize();
    }

    public int getButtonTextColor() {
        return getMinHeight();
    }

    public int getCancelButtonTextColor() {
        return getTextSize();
    }

    public int getTitleTextColor() {
        // titleColor feeds getTitleTextColor, getPageTitleColor and getNoticeTitleTextColor, so
        // one setTitleColor call changes all three. The builder cannot set it, so it is 0 after
        // build.
        return getTitleColor();
    }

    public int getSubTitleTextColor() {
        // subtitleColor is shared by getSubTitleTextColor and getNoticeContentTextColor.
        return getSubtitleColor();
    }

    public int getPageTitleColor() {
        return getTitleColor();
    }

    public int getHintTextColor() {
        return getHintColor();
    }

    public int getInputTextColor() {
        // Input text uses selectedColor. The builder cannot set it, so it stays 0 until
        // setSelectedColor is called.
        return getSelectedColor();
    }

    public int getNoticeTitleTextColor() {
        return getTitleColor();
    }

    public int getNoticeContentTextColor() {
        return getSubtitleColor();
    }

    public int getLogoResId() {
        // The builder's iconResId, annotated @DrawableRes there, is returned here as the logo.
        return getIconResId();
    }

    public Drawable getButtonBackground() {
        // Each call returns a new copy, so two buttons styled from one ViewStyle get independent
        // backgrounds. The result is null when no drawable was set or it has no constant state.
        return getNormalDrawable();
    }

    public Drawable getCancelButtonBackground() {
        return getPressedDrawable();
    }

    public Drawable getLoginBackground() {
        // Not copied: the stored background instance itself is returned.
        return getBackground();
    }

    public int getAgreementTextColor() {
        // Returns 0 whatever the fields hold, as do the other fixed int getters down to
        // getTopBarColor. getDividerColor is the exception and reads strokeColor.
        return 0;
    }

    public int getAgreementTextSize() {
        return 0;
    }

    public int getBackgroundColor() {
        return 0;
    }

    public int getButtonTextSize() {
        return 0;
    }

    public int getCheckboxColor() {
        return 0;
    }

    public int getCheckboxSize() {
        return 0;
    }

    public int getCornerRadius() {
        return 0;
    }

    public int getDividerColor() {
        return getStrokeColor();
    }

    public int getLogoPaddingTop() {
        return 0;
    }

    public int getNavColor() {
        return 0;
    }

    public int getStatusBarColor() {
        return 0;
    }

    public int getTopBarColor() {
        return 0;
    }

    public boolean isAgreementChecked() {
        // Fixed switches: isAgreementRequired and isWeiboLoginEnabled return true, and the other
        // four return false, whatever was built.
        return false;
    }

    public boolean isAgreementRequired() {
        return true;
    }

    public boolean isLoginEntryEnabled() {
        return false;
    }

    public boolean isRegisterEntryEnabled() {
        return false;
    }

    public boolean isQqLoginEnabled() {
        return false;
    }

    public boolean isWeiboLoginEnabled() {
        return true;
    }

    /**
     * Mirrors ViewStyle's fields under the same names. Each chainable method sets one field and
     * returns this.
     */
    public static final class ViewStyleBuilder {

        private int textSize;

        private int maxHeight;
        private int minHeight;

        private int itemSpacing;
        private int itemHeight;
        @ColorRes
        private int lineSpacing;

        private int paddingStart;
        private int paddingEnd;

        private int marginStart;
        private int marginEnd;

        private int gravity;
        private int iconGravity;

        @ColorRes
        private int titleColor;
        @ColorRes
        private int subtitleColor;
        @ColorRes
        private int focusedColor;
        @ColorRes
        private int selectedColor;
        @ColorRes
        private int hintColor;
        @ColorRes
        private int iconSize;


        private Drawable normalDrawable;
        private Drawable pressedDrawable;


        private int iconResId;
        private boolean shadowEnabled;
        private int elevation;
        private int iconMargin;
        private int leftPadding;
        private int iconPadding;
        private int lineCount;


        private int animDurationValue;

        private int iconSizeValue;
        private Drawable background;
        @ColorRes
        private int animDuration;
        @ColorRes
        private int strokeColor;

        /**
         * Public, so pressed, which has no builder method, can only be set by assigning this field
         * before build. checked and clickable have both a public field and a method.
         */
        public boolean pressed = false;
        public boolean checked = false;
        public boolean clickable = true;
        private boolean enabled = true;
        /**
         * These two start true and have no builder method, so every build passes true for both.
         */
        private boolean animated = true;

        public ViewStyleBuilder() {
        }

        public ViewStyleBuilder iconResId(@DrawableRes int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public ViewStyleBuilder checked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public ViewStyle build() {
            // Each call creates a new ViewStyle and leaves the builder's values in place. Calling
            // build twice therefore gives two independent instances with equal settings that share
            // the same Drawable objects.
            ViewStyle viewStyle = new ViewStyle();
            viewStyle.setPressed(pressed);
            viewStyle.setClickable(clickable);
            viewStyle.setChecked(checked);
            viewStyle.setPaddingEnd(paddingEnd);
            viewStyle.setPaddingStart(paddingStart);
            viewStyle.setShadowEnabled(shadowEnabled);
            viewStyle.setIconResId(iconResId);
            viewStyle.setTextSize(textSize);
            viewStyle.setMinHeight(minHeight);
            viewStyle.setMaxHeight(maxHeight);
            viewStyle.setMarginStart(marginStart);
            viewStyle.setMarginEnd(marginEnd);
            viewStyle.setEnabled(enabled);
            viewStyle.setGravity(gravity);
            viewStyle.setElevation(elevation);
            viewStyle.setIconSizeValue(iconSizeValue);
            viewStyle.setBackground(background);
            viewStyle.setLeftPadding(leftPadding);
            viewStyle.setIconMargin(iconMargin);
            viewStyle.setIconPadding(iconPadding);
            viewStyle.setIconGravity(iconGravity);
            viewStyle.setItemSpacing(itemSpacing);
            viewStyle.setItemHeight(itemHeight);
            viewStyle.setLineCount(lineCount);
            viewStyle.setAnimated(animated);
            viewStyle.setAnimDurationValue(animDurationValue);
            // The drawables are passed by reference. Copies are only made later, by the ViewStyle
            // getters.
            viewStyle.setNormalDrawable(normalDrawable);
            viewStyle.setPressedDrawable(pressedDrawable);
            viewStyle.setIconSize(iconSize);
            viewStyle.setFocusedColor(focusedColor);
            viewStyle.setAnimDuration(animDuration);
            viewStyle.setLineSpacing(lineSpacing);
            viewStyle.setHintColor(hintColor);
            viewStyle.setSelectedColor(selectedColor);
            viewStyle.setTitleColor(titleColor);
            viewStyle.setSubtitleColor(subtitleColor);
            viewStyle.setStrokeColor(strokeColor);
            return viewStyle;
        }

        public ViewStyleBuilder textSize(@ColorRes int textSize) {
            this.textSize = textSize;
            return this;
        }

        public ViewStyleBuilder clickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        public ViewStyleBuilder minHeight(@ColorRes int minHeight) {
            this.minHeight = minHeight;
            return this;
        }
    }
}
