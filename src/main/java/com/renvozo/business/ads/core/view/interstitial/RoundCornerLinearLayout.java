/*
 * A LinearLayout that passes its canvas to a RoundCornerHelper, built from the XML attributes,
 * before the superclass draws its background and its children.
 */
package com.renvozo.business.ads.core.view.interstitial;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renvozo.business.ads.utils.LogUtils;

/**
 * 带圆角的 LinearLayout
 */
public class RoundCornerLinearLayout extends LinearLayout {
    private static final boolean DEBUG = LogUtils.isEnabled;
    private RoundCornerHelper cornerHelper;

    public RoundCornerLinearLayout(Context context) {
        this(context, null);
    }

    public RoundCornerLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCornerHelper(attrs);
    }

    private void initCornerHelper(AttributeSet attrs) {
        // Runs from the three-argument constructor, which the other two constructors delegate to,
        // so the helper exists before the first draw.
        cornerHelper = RoundCornerHelper.create(this, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Called ahead of the children so the helper's setup covers everything they draw.
        cornerHelper.applyCorners(canvas);
        super.dispatchDraw(canvas);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        cornerHelper.applyCorners(canvas);
        super.onDraw(canvas);
    }


}
