/*
 * Renders a clickable text range in one fixed color with no underline, shadow or background, and
 * forwards taps to an optional listener along with the span itself, so one listener can tell
 * several spans apart.
 */
package com.renvozo.library.account.widget;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ColorClickableSpan extends ClickableSpan {
    private int color;
    private OnSpanClickListener listener;

    public ColorClickableSpan(int color, OnSpanClickListener listener) {
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onSpanClick(widget, this);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // The super call first applies the link color and underline, so these lines must come
        // after it to override both.
        ds.setColor(color);

        // 清除其他样式
        ds.clearShadowLayer();
        ds.setUnderlineText(false);
        ds.bgColor = 0;
    }

    public interface OnSpanClickListener<T extends ColorClickableSpan> {
        /**
         * 回调处理
         *
         * @param widget 点击的view
         * @param span   点击的span
         */
        void onSpanClick(View widget, T span);
    }
}
