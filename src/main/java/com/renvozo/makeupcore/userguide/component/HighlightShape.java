package com.renvozo.makeupcore.userguide.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** How the guided view is cut out of the dim cover of a guide. */
public interface HighlightShape {

    /** Clears the shape around the target's bounds with the paint. */
    void draw(Canvas canvas, RectF target, Paint paint);
}
