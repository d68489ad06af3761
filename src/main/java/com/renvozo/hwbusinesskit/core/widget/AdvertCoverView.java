package com.renvozo.hwbusinesskit.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ad's cover image. With a minimum aspect (width / height) set, it is never drawn taller than
 * its width allows, e.g. a min aspect of 1.5 on a 300 px wide view caps the height at 200 px.
 */
public class AdvertCoverView extends ImageView {

    private float mMinAspect;

    public AdvertCoverView(Context context) {
        super(context);
    }

    public AdvertCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvertCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMinAspect(float minAspect) {
        mMinAspect = minAspect;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mMinAspect > 0) {
            int width = getMeasuredWidth();
            int maxHeight = (int) (width / mMinAspect);
            if (getMeasuredHeight() > maxHeight) {
                setMeasuredDimension(width, maxHeight);
            }
        }
    }
}
