/*
 * A LinearLayout for a row of buttons. When stacking is allowed, it switches to a vertical stack
 * if the horizontal measure sets the state bits tested in onMeasure, and it returns to horizontal
 * when the offered width grows. Switching also reorders the children and changes the spacer's
 * visibility.
 */
package com.renvozo.makeupcore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.renvozo.makeupcore.R;

public class ButtonBarLayout extends LinearLayout {
    private boolean allowStacking;
    /**
     * Holds the width from the previous measure. It starts at -1, so the first real width is
     * always larger.
     */
    private int lastMeasuredWidth = -1;

    public ButtonBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonBarLayout);
        allowStacking = a.getBoolean(R.styleable.ButtonBarLayout_allowStacking, false);
        a.recycle();
    }


    private boolean isVertical() {
        return getOrientation() == VERTICAL;
    }

    /**
     * Stacked mode uses vertical orientation with right gravity and sets the spacer to GONE;
     * unstacked mode sets it to INVISIBLE, so it still takes space. The loop reverses the child
     * order. With children A,B,C, bringing B and then A to the front gives C,B,A, and running it
     * again restores A,B,C.
     */
    private void setStacked(boolean stacked) {
        setOrientation(stacked ? VERTICAL : HORIZONTAL);
        setGravity(stacked ? Gravity.RIGHT : Gravity.BOTTOM);
        View spacer = findViewById(R.id.spacer);
        if (spacer != null) {
            spacer.setVisibility(stacked ? View.GONE : View.INVISIBLE);
        }

        for (int i = getChildCount() - 2; i >= 0; i--) {
            bringChildToFront(getChildAt(i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (allowStacking) {
            // A wider measure lets a stacked bar try horizontal again. The state check after the
            // measure stacks it again if that check still matches.
            if (widthSize > lastMeasuredWidth && isVertical()) {
                setStacked(false);
            }

            this.lastMeasuredWidth = widthSize;
        }

        boolean buttonSizeChanged = false;
        int heightMeasureSpec1 = heightMeasureSpec;
        int widthSize1 = widthMeasureSpec;
        // While horizontal and the width spec has the tested mode, the children are first measured
        // with a spec rebuilt at the same size. buttonSizeChanged then forces a final measure with
        // the original specs.
        if (!isVertical() && MeasureSpec.getMode(widthMeasureSpec) == 1073741824) {
            widthSize1 = MeasureSpec.makeMeasureSpec(widthSize, -2147483648);
            buttonSizeChanged = true;
        }

        super.onMeasure(widthSize1, heightMeasureSpec1);
        // The final measure with the original specs runs whenever the spec was rebuilt or the bar
        // has just stacked. This makes the recorded size match the current orientation.
        if (allowStacking && !isVertical() && (ViewCompat.getMeasuredWidthAndState(this) & -16777216) == 16777216) {
            setStacked(true);
            buttonSizeChanged = true;
        }

        if (buttonSizeChanged) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * Turning stacking off unstacks a vertical bar. Any change requests a new layout.
     */
    public void setAllowStacking(boolean allowStacking) {
        if (this.allowStacking != allowStacking) {
            this.allowStacking = allowStacking;
            if (!this.allowStacking && getOrientation() == 1) {
                setStacked(false);
            }

            this.requestLayout();
        }

    }
}
