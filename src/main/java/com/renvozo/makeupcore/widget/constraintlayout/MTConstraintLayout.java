package com.renvozo.makeupcore.widget.constraintlayout;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

/** The app's ConstraintLayout. */
public class MTConstraintLayout extends ConstraintLayout {

    public MTConstraintLayout(Context context) {
        super(context);
    }

    public MTConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
