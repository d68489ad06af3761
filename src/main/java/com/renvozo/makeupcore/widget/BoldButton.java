/*
 * A Button that draws its text in fake bold. The boldButton XML attribute defaults to true when it
 * is absent.
 */
package com.renvozo.makeupcore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.renvozo.makeupcore.R;

public class BoldButton extends Button {
    public BoldButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.BoldButton);
            setFakeBoldText(styledAttrs.getBoolean(R.styleable.BoldButton_boldButton, true));
            styledAttrs.recycle();
        }
    }

    /**
     * This only turns fake bold on. Passing false leaves the paint's current setting as it is.
     */
    public void setFakeBoldText(boolean flag) {
        if (flag) {
            super.getPaint().setFakeBoldText(true);
        }
    }
}
