/*
 * Single-line edit text that shows a clear icon at its right end only while it has focus and holds
 * text; tapping inside that icon's area empties the field. The focus and text-change callbacks
 * both go through setClearIconVisible, and the shared focused flag keeps text changes made while
 * unfocused from showing the icon. onTouchEvent hit-tests the icon from the view's padding and the
 * icon's bounds. The hint colour comes from the SDK view style when it sets one, and from a fixed
 * grey colour resource otherwise.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.library.account.R;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.util.ViewStyle;

/*
 * 带清除按钮的EditText
 *
 */

public class AccountSdkClearEditText extends BaseAccountSdkEditText implements
    TextWatcher, View.OnFocusChangeListener {
    /**
     * Static, so the default icon is loaded from resources once and shared by every instance that
     * has no right drawable of its own.
     */
    private static Drawable clearIcon;
    private Drawable clearIconDrawable;
    private boolean focused;

    public AccountSdkClearEditText(final Context context) {
        this(context, null);
    }

    public AccountSdkClearEditText(final Context context, final AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AccountSdkClearEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSingleLine(true);
        // Index 2 is the right compound drawable, so an icon set in XML takes priority over the
        // default.
        clearIconDrawable = getCompoundDrawables()[2];
        if (clearIconDrawable == null) {
            if (clearIcon == null) {
                clearIcon = getResources()
                    .getDrawable(R.drawable.accountsdk_login_clear_ic);
            }
            clearIconDrawable = clearIcon;
        }
        // setCompoundDrawables draws each drawable at its own bounds, so without these intrinsic
        // bounds the icon would have zero size.
        clearIconDrawable
            .setBounds(0, 0, clearIconDrawable.getIntrinsicWidth(), clearIconDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        ViewStyle viewStyle = AccountSdk.getAccountConfig();
        // A hint colour of 0 counts as unset and falls back to the default grey.
        if (viewStyle != null && viewStyle.getHintColor() != 0) {
            setHintTextColor(getContext().getResources().getColor(viewStyle.getHintColor()));
        } else {
            setHintTextColor(getContext().getResources().getColor(R.color.account_color_cccccc));
        }
    }

    private void setClearIconVisible(final boolean visible) {
        final Drawable rightIcon = visible ? clearIconDrawable : null;
        // Only the right slot is replaced; the left, top and bottom drawables are passed back
        // unchanged.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
            rightIcon, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before,
        final int count) {
        if (focused) {
            // This also runs for the setText("") in onTouchEvent, which hides the icon once the
            // text is empty.
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
        final int after) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        // Stored first so onTextChanged knows whether it may show the icon.
        this.focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Only ACTION_UP is checked, and the event is always passed to super so cursor placement
        // and focus still work.
        if (clearIconDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            final int x = (int) event.getX();
            // 判断触摸点是否在水平范围内
            final boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight()))
                && (x < (getWidth() - getPaddingRight()));
            // 获取删除图标的边界，返回一个Rect对象
            Rect rect = clearIconDrawable.getBounds();
            // 获取删除图标的高度
            final int height = rect.height();
            final int y = (int) event.getY();
            // 计算图标底部到控件底部的距离
            final int distance = (getHeight() - height) / 2;
            // 判断触摸点是否在竖直范围内(可能会有点误差)
            // 触摸点的纵坐标在distance到（distance+图标自身的高度）之内，则视为点中删除图标
            final boolean isInnerHeight = (y > distance) && (y < (distance + height));
            if (isInnerHeight && isInnerWidth) {
                this.setText("");
            }
        }
        return super.onTouchEvent(event);
    }
}
