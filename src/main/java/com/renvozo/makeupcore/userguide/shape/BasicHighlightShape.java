package com.renvozo.makeupcore.userguide.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.renvozo.makeupcore.userguide.component.HighlightShape;

/**
 * A rectangle (type 0, with rounded corners of the given radius) or a circle (type 1) around the
 * guided view, grown by the padding.
 */
public class BasicHighlightShape implements HighlightShape {

    public static final int TYPE_RECTANGLE = 0;
    public static final int TYPE_CIRCLE = 1;

    private final int type;
    private final int padding;
    private final float radius;

    public BasicHighlightShape(int type, int padding, float radius) {
        this.type = type;
        this.padding = padding;
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas, RectF target, Paint paint) {
        RectF rect = new RectF(target.left - padding, target.top - padding, target.right + padding, target.bottom + padding);
        if (type == TYPE_CIRCLE) {
            canvas.drawCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2f, paint);
        } else {
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
