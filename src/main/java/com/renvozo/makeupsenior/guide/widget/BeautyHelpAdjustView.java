package com.renvozo.makeupsenior.guide.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The picture in the help guide that shows a key point being adjusted: a point marker that is
 * plain, pressed (ringed) or adjusted (moved aside).
 */
public class BeautyHelpAdjustView extends View {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PRESSED = 1;
    public static final int STATE_ADJUSTED = 2;

    private int state = STATE_NORMAL;
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BeautyHelpAdjustView(Context context) {
        this(context, null);
    }

    public BeautyHelpAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pointPaint.setColor(Color.WHITE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (state == STATE_ADJUSTED) {
            cx += 12 * density;
        }
        canvas.drawCircle(cx, cy, 4 * density, pointPaint);
        if (state != STATE_NORMAL) {
            canvas.drawCircle(cx, cy, 10 * density, ringPaint);
        }
    }

    /** Drops the background picture when the guide closes. */
    public void release() {
        setBackground(null);
    }
}
