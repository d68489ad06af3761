package com.renvozo.makeupcore.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;

import com.renvozo.makeupcore.widget.text.MagicTextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * A navigator title in the normal colour, switching to the selected colour when its page is
 * selected; it can outline its text with a stroke and fake a bold face.
 */
public class MagicPagerTitleView extends SimplePagerTitleView {

    private boolean showStroke;
    private float strokeWidth;
    private int strokeColor = 0x66000000;

    public MagicPagerTitleView(Context context) {
        super(context);
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setFakeBoldText(boolean fakeBold) {
        getPaint().setFakeBoldText(fakeBold);
        invalidate();
    }

    public void setShowStroke(boolean showStroke) {
        this.showStroke = showStroke;
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showStroke) {
            MagicTextView.drawStroke(this, canvas, strokeWidth, strokeColor);
        }
        super.onDraw(canvas);
    }
}
