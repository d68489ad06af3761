package com.renvozo.makeupcore.widget.ratio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that keeps a width : height ratio. The depend side is the one taken from the
 * parent: {@link #DEPEND_WIDTH} works out the height from the width, {@link #DEPEND_HEIGHT} the
 * width from the height.
 */
public class RatioRelativeLayout extends RelativeLayout {

    public static final int DEPEND_WIDTH = 0;
    public static final int DEPEND_HEIGHT = 1;

    private int dependSide = DEPEND_WIDTH;
    private int ratioWidth;
    private int ratioHeight;

    public RatioRelativeLayout(Context context) {
        super(context);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDependSide(int dependSide) {
        this.dependSide = dependSide;
        requestLayout();
    }

    public void setRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratioWidth > 0 && ratioHeight > 0) {
            if (dependSide == DEPEND_HEIGHT) {
                int height = MeasureSpec.getSize(heightMeasureSpec);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(height * ratioWidth / ratioHeight, MeasureSpec.EXACTLY);
            } else {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * ratioHeight / ratioWidth, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
