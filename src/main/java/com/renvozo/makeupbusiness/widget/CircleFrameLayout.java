/*
 * Clips a FrameLayout's children to a circle. After the children draw, dispatchDraw lays a white
 * filled circle over them with a DST_IN paint, which keeps child pixels only where the circle is
 * opaque. init forces the view onto a software layer so that this blend acts on the view's own
 * pixels.
 */
package com.renvozo.makeupbusiness.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 以圆形遮罩裁剪子 View 的 FrameLayout
 */
public class CircleFrameLayout extends FrameLayout {
    private static final String TAG = CircleFrameLayout.class.getSimpleName();
    private Paint paint = null;
    /**
     * DST_IN keeps the destination, which is the children, scaled by the source alpha, so any
     * child pixel outside the drawn circle becomes transparent.
     */
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private Matrix matrix = new Matrix();

    public CircleFrameLayout(Context context) {
        super(context);
        init();
    }

    public CircleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setXfermode(xfermode);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        matrix.reset();
    }

    /**
     * 获得以当前宽度为直径的圆形遮罩图片
     *
     * @return 圆形遮罩图片
     */
    private Bitmap getCircleBitmap() {
        // The mask is a square whose side is getWidth(), and height plays no part. For a width of
        // 200, r is 100 and the circle is centred at (100, 100), touching all four edges of the
        // square.
        int diameter = getWidth(); // 获得直径
        float r = 1.0f * diameter / 2;
        Bitmap target = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        //set antiAlias
        PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(paintFlagsDrawFilter);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(r, r, r, paint);
        return target;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // A new mask bitmap is built on every draw, so a change in width shows up in the next
        // frame.
        canvas.drawBitmap(getCircleBitmap(), 0, 0, paint);
    }
}
