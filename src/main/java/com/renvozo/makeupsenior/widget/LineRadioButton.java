/*
 * Radio button that draws its text in fake bold and underlines itself with a 2dp line while
 * checked. onDraw resets the bold flag on every frame before the superclass draws the text.
 */
package com.renvozo.makeupsenior.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.makeupsenior.R;

/**
 * 选中时文字加粗并在底部绘制下划线的单选按钮
 */
public class LineRadioButton extends RadioButton {
    private Paint linePaint;
    private TextPaint textPaint;

    public LineRadioButton(Context context) {
        super(context);
        initPaint(context);
    }

    public LineRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public LineRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.color9782ff));
        // Stroke width is 2dp converted with the context's density.
        linePaint.setStrokeWidth(DensityUtil.dpToPx(context, 2f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // getPaint is the TextView's own text paint, so the bold flag set here is what
        // super.onDraw uses; the unchecked branch must clear it, or the bold would persist.
        textPaint = getPaint();
        if (isChecked()) {
            textPaint.setFakeBoldText(true);
            canvas.save();
            // Drawn before super.onDraw, so the text is painted over the line. The y position is
            // 2dp above the bottom, using system density.
            canvas.drawLine(0, getHeight() - DensityUtil.dpToPxWithSystemDensity(2f), getWidth(), getHeight() - DensityUtil.dpToPxWithSystemDensity(2f), linePaint);
            canvas.restore();
        } else {
            textPaint.setFakeBoldText(false);
        }
        super.onDraw(canvas);
    }
}
