package com.renvozo.makeupeditor.widget.makeuplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Shows a picture fitted into the view, which two fingers can zoom and move, with named layers
 * drawn over it. The bitmap matrix maps picture pixels to view coordinates.
 */
public class BeautyMakeupBaseView extends View {

    /** Told when a rotation of the picture starts and ends. */
    public interface BeautyMakeupListener {
        void onRotateStart();

        void onRotateEnd();
    }

    private static final float MAX_SCALE = 4f;

    private Bitmap bitmap;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix bitmapMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final LinkedHashMap<String, BaseMakeupLayer> layers = new LinkedHashMap<>();
    private float rotationDegrees;
    private float minMoveDis;
    private boolean supportGlass;
    private BeautyMakeupListener listener;

    private float lastDistance;
    private final PointF lastMid = new PointF();
    private boolean multiTouch;

    public BeautyMakeupBaseView(Context context) {
        this(context, null);
    }

    public BeautyMakeupBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautyMakeupBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        minMoveDis = ViewConfiguration.get(context).getScaledTouchSlop() / 2f;
    }

    public void setBeautyMakeupViewListener(BeautyMakeupListener listener) {
        this.listener = listener;
    }

    /** Whether a magnifying glass may be shown while points are dragged. */
    public void setIsSupportGlass(boolean supportGlass) {
        this.supportGlass = supportGlass;
    }

    public boolean isSupportGlass() {
        return supportGlass;
    }

    /** Shows another picture; {@code resetTransform} also drops zoom, move and rotation. */
    public void setBitmap(Bitmap bitmap, boolean resetTransform) {
        this.bitmap = bitmap;
        if (resetTransform) {
            userMatrix.reset();
            rotationDegrees = 0;
        }
        updateBaseMatrix();
        invalidate();
    }

    public Bitmap getDisplayBitmap() {
        return bitmap;
    }

    public int getBitmapWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getBitmapHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    public int getViewWidth() {
        return getWidth();
    }

    public int getViewHeight() {
        return getHeight();
    }

    /** Distance in view pixels below which a finger move is ignored. */
    public float getMinMoveDis() {
        return minMoveDis;
    }

    public void addLayer(String tag, BaseMakeupLayer layer) {
        layers.put(tag, layer);
        invalidate();
    }

    public void clearLayers() {
        layers.clear();
        invalidate();
    }

    protected List<BaseMakeupLayer> getLayers() {
        return new ArrayList<>(layers.values());
    }

    /** Picture pixels to view coordinates. */
    public Matrix getBitmapMatrix() {
        bitmapMatrix.set(baseMatrix);
        bitmapMatrix.postConcat(userMatrix);
        return new Matrix(bitmapMatrix);
    }

    /** View coordinates to picture pixels. */
    public Matrix getImageInvertMatrix() {
        Matrix invert = new Matrix();
        getBitmapMatrix().invert(invert);
        return invert;
    }

    /** How many view pixels one picture pixel takes. */
    public float getBitmapScale() {
        float[] values = new float[9];
        getBitmapMatrix().getValues(values);
        float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        return scale == 0 ? 1f : scale;
    }

    /** The zoom the user applied on top of the fitted picture (1 when none). */
    public float getScale() {
        float[] values = new float[9];
        userMatrix.getValues(values);
        float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        return scale == 0 ? 1f : scale;
    }

    public PointF toImagePoint(PointF viewPoint) {
        float[] pts = {viewPoint.x, viewPoint.y};
        getImageInvertMatrix().mapPoints(pts);
        return new PointF(pts[0], pts[1]);
    }

    /** Maps a rect in picture pixels to view coordinates. */
    public RectF mapRect(RectF bitmapRect) {
        RectF out = new RectF();
        getBitmapMatrix().mapRect(out, bitmapRect);
        return out;
    }

    /**
     * Turns the picture by {@code degrees} around the view center; {@code reset} first drops the
     * zoom and move. The listener hears of the start and the end.
     */
    public void rotate(boolean animate, boolean reset, float degrees) {
        if (listener != null) {
            listener.onRotateStart();
        }
        if (reset) {
            userMatrix.reset();
        }
        rotationDegrees = (rotationDegrees + degrees) % 360;
        updateBaseMatrix();
        invalidate();
        if (listener != null) {
            listener.onRotateEnd();
        }
    }

    protected void resetUserTransform() {
        userMatrix.reset();
    }

    /** Zoom and move the user applied, changed in place by subclasses. */
    protected Matrix getUserMatrix() {
        return userMatrix;
    }

    protected void setRotationDegrees(float degrees) {
        rotationDegrees = degrees % 360;
        updateBaseMatrix();
    }

    /** Fits the (rotated) picture into the view, centered. */
    protected void updateBaseMatrix() {
        baseMatrix.reset();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Matrix rotation = new Matrix();
        rotation.setRotate(rotationDegrees, src.centerX(), src.centerY());
        RectF rotated = new RectF();
        rotation.mapRect(rotated, src);
        RectF dst = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        Matrix fit = new Matrix();
        fit.setRectToRect(rotated, dst, Matrix.ScaleToFit.CENTER);
        baseMatrix.set(rotation);
        baseMatrix.postConcat(fit);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, getBitmapMatrix(), bitmapPaint);
        }
        for (BaseMakeupLayer layer : getLayers()) {
            layer.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (BaseMakeupLayer layer : getLayers()) {
            layer.onTouchEvent(event);
        }
        handleZoom(event);
        return true;
    }

    /** Two fingers zoom (up to 4 times) and move the picture. */
    private void handleZoom(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    multiTouch = true;
                    lastDistance = distance(event);
                    midPoint(lastMid, event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch && event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    PointF mid = new PointF();
                    midPoint(mid, event);
                    userMatrix.postTranslate(mid.x - lastMid.x, mid.y - lastMid.y);
                    if (lastDistance > 0) {
                        float factor = distance / lastDistance;
                        float target = getScale() * factor;
                        if (target > MAX_SCALE) {
                            factor = MAX_SCALE / getScale();
                        } else if (target < 1f) {
                            factor = 1f / getScale();
                        }
                        userMatrix.postScale(factor, factor, mid.x, mid.y);
                    }
                    lastDistance = distance;
                    lastMid.set(mid);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                multiTouch = false;
                break;
            default:
                break;
        }
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static void midPoint(PointF out, MotionEvent event) {
        out.set((event.getX(0) + event.getX(1)) / 2f, (event.getY(0) + event.getY(1)) / 2f);
    }
}
