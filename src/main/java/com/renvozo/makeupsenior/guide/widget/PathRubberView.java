package com.renvozo.makeupsenior.guide.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The picture in the help guide that shows the eraser: along the mask path the result picture
 * shows through the background.
 */
public class PathRubberView extends View {
    private Bitmap resultBitmap;
    private Path maskPath;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PathRubberView(Context context) {
        this(context, null);
    }

    public PathRubberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(24 * getResources().getDisplayMetrics().density);
    }

    public void setResultBitmap(Bitmap resultBitmap) {
        this.resultBitmap = resultBitmap;
        paint.setShader(null);
        invalidate();
    }

    public void setMaskPath(Path maskPath) {
        this.maskPath = maskPath;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (resultBitmap == null || resultBitmap.isRecycled() || maskPath == null || getWidth() == 0) {
            return;
        }
        if (paint.getShader() == null) {
            BitmapShader shader = new BitmapShader(resultBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            matrix.setScale(getWidth() / (float) resultBitmap.getWidth(), getHeight() / (float) resultBitmap.getHeight());
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
        }
        canvas.drawPath(maskPath, paint);
    }

    /** Drops the pictures when the guide closes. */
    public void release() {
        paint.setShader(null);
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
        }
        resultBitmap = null;
        maskPath = null;
        setBackground(null);
    }
}
