package com.renvozo.makeupcore.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that can outline its text (a stroke drawn under the fill, for text over pictures)
 * and fake a bold face.
 */
public class MagicTextView extends AppCompatTextView {

    private boolean showStroke;
    private float strokeWidth;
    private int strokeColor = 0x66000000;

    public MagicTextView(Context context) {
        this(context, null);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = context.getResources().getDisplayMetrics().density;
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

    public void setFakeBoldText(boolean fakeBold) {
        getPaint().setFakeBoldText(fakeBold);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showStroke) {
            drawStroke(this, canvas, strokeWidth, strokeColor);
        }
        super.onDraw(canvas);
    }

    /** Draws the view's text outline (before the view draws its fill). */
    public static void drawStroke(TextView view, Canvas canvas, float strokeWidth, int strokeColor) {
        if (strokeWidth > 0 && view.getLayout() != null) {
            Paint paint = view.getPaint();
            int color = paint.getColor();
            Paint.Style style = paint.getStyle();
            float width = paint.getStrokeWidth();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.save();
            canvas.translate(view.getCompoundPaddingLeft(), view.getExtendedPaddingTop());
            view.getLayout().draw(canvas);
            canvas.restore();
            paint.setStyle(style);
            paint.setStrokeWidth(width);
            paint.setColor(color);
        }
    }
}
