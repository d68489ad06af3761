package com.renvozo.business.ads.core.view.interstitial;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.business.ads.core.AdResources;

/**
 * Clips what a view draws to a rectangle with rounded corners, the radii read from the view's
 * RoundCorner attributes ("corners" for all, or each corner on its own; default 0).
 */
final class RoundCornerHelper {

    private final View mView;
    private final float[] mRadii = new float[8];
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final boolean mRounded;

    private RoundCornerHelper(View view, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        mView = view;
        mRadii[0] = mRadii[1] = topLeft;
        mRadii[2] = mRadii[3] = topRight;
        mRadii[4] = mRadii[5] = bottomRight;
        mRadii[6] = mRadii[7] = bottomLeft;
        mRounded = topLeft > 0 || topRight > 0 || bottomRight > 0 || bottomLeft > 0;
    }

    static RoundCornerHelper create(View view, AttributeSet attrs) {
        float topLeft = 0, topRight = 0, bottomRight = 0, bottomLeft = 0;
        if (attrs != null) {
            TypedArray a = view.getContext().obtainStyledAttributes(attrs, AdResources.styleable.RoundCorner);
            float all = a.getDimension(AdResources.styleable.RoundCorner_corners, 0f);
            topLeft = a.getDimension(AdResources.styleable.RoundCorner_top_left_corner, all);
            topRight = a.getDimension(AdResources.styleable.RoundCorner_top_right_corner, all);
            bottomRight = a.getDimension(AdResources.styleable.RoundCorner_bottom_right_corner, all);
            bottomLeft = a.getDimension(AdResources.styleable.RoundCorner_bottom_left_corner, all);
            a.recycle();
        }
        return new RoundCornerHelper(view, topLeft, topRight, bottomRight, bottomLeft);
    }

    void applyCorners(Canvas canvas) {
        if (!mRounded) {
            return;
        }
        mRect.set(0, 0, mView.getWidth(), mView.getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        canvas.clipPath(mPath);
    }
}
